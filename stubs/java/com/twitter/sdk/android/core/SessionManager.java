// Stand-in for Twitter Kit (sign-in and share SDK, not served here): the signed-in sessions; there are none.
package com.twitter.sdk.android.core;

public class SessionManager<T> {
    public T getActiveSession() {
        return null;
    }
}
