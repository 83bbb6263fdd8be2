// Stand-in for the Facebook SDK (its service is out of reach here): where a Session stands.
package com.facebook;

public enum SessionState {
    /**
     * Only three states here; the SDK's enum also has CREATED, OPENING and others.
     */
    OPENED, CLOSED_LOGIN_FAILED, CLOSED
}
