/*
 * One platform answers whether it handles an id, is set up with a context, and receives activity
 * results. Sign-in and sharing are the optional nested interfaces.
 */
package com.tormelin.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/** One social platform (registered as a service); it signs in and/or shares. */
public interface SocialApi {
    boolean isSupportAuth(int platformId);

    boolean isSupportShare(int platformId);

    void init(Context context);

    void onActivityResult(int platformId, int platformFlag, int requestCode, int resultCode, Intent data);

    /**
     * ChangduShareApi sends a sign-in only to a platform that both supports the id and implements
     * this.
     */
    interface SocialAuthApi {
        void getPlatformInfo(Activity activity, int platformId, AuthCallback callback);
    }

    interface SocialShareApi {
        void share(Activity activity, String url, String title, String summary, String iconUrl,
                   int platformId, ShareCallback callback, Object mediaObject);
    }
}
