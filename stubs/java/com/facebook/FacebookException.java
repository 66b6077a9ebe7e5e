// Stand-in for the Facebook SDK (sign-in and share, not used here): a Facebook failure.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
