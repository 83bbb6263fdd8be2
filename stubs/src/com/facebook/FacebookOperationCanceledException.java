// Stand-in for the Facebook SDK (its service is out of reach here): the user cancelled.
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {
    public FacebookOperationCanceledException(String message) {
        super(message);
    }
}
