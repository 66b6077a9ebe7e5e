// Stand-in for Twitter Kit (sign-in and share SDK, not served here): a user profile.
package com.twitter.sdk.android.core.models;

public class User {
    public final String profileImageUrl;

    public User(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }
}
