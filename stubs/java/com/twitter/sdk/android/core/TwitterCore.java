// Stand-in for Twitter Kit (sign-in and share SDK, not served here): the core kit: no session and an API client that cannot reach Twitter.
package com.twitter.sdk.android.core;

public class TwitterCore {
    private static final TwitterCore INSTANCE = new TwitterCore();
    private final SessionManager<TwitterSession> sessionManager = new SessionManager<>();

    public static TwitterCore getInstance() {
        return INSTANCE;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return sessionManager;
    }

    public TwitterApiClient getApiClient() {
        return new TwitterApiClient();
    }
}
