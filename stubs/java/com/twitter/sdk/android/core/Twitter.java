// Stand-in for Twitter Kit (sign-in and share SDK, not served here): kit initialisation.
package com.twitter.sdk.android.core;

public class Twitter {
    private static TwitterConfig config;

    public static void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
    }
}
