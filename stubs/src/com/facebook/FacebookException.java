// Stand-in for the Facebook SDK (its service is out of reach here): an error from Facebook.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
