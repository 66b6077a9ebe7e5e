// Stand-in for Twitter Kit (sign-in and share SDK, not served here): a Twitter failure.
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
    public TwitterException(String message) {
        super(message);
    }
}
