/*
 * Receives the tweet composer's result broadcasts and passes them on to the share callback held
 * softly in ShareCallbackHolder, reporting platform code 903 as a success, a failure or a cancel.
 */
package com.tormelin.share.twitter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tormelin.share.ShareCallback;

public class TwitterCallBackReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (ShareCallbackHolder.callback!=null &&ShareCallbackHolder.callback.get()!=null) {
            ShareCallback callBack = ShareCallbackHolder.callback.get();
            if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS".equals(intent.getAction())) {
                // success
                callBack.onSuccess(903);
                Long tweetId = intent.getLongExtra("EXTRA_TWEET_ID", 0L);
            } else if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE".equals(intent.getAction())) {
                // failure
                callBack.onFailure(903, new Exception("error"));
                Intent retryIntent = intent.getParcelableExtra("EXTRA_RETRY_INTENT");
            } else if ("com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL".equals(intent.getAction())) {
                // cancel
                callBack.onCancel(903);
            }
            // The holder is cleared after any broadcast, even one with an action not matched
            // above, so each share reaches its callback at most once and a later broadcast does
            // nothing.
            ShareCallbackHolder.callback = null;
        }
    }
}
