// Stand-in for Twitter Kit (sign-in and share SDK, not served here): the sign-in client. There is no Twitter sign-in service here: every
// authorize call fails.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        callback.failure(new TwitterException("Twitter sign-in is not available."));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
