/*
 * Turns a platform id into yes/no for sign-in and share by comparing it with the one id the
 * subclass returns. The two getPlatformInfo forms each wrap the callback and call the other form.
 * A subclass must override at least one of them; otherwise the calls go back and forth until the
 * stack overflows.
 */
package com.tormelin.share;

import android.app.Activity;

import java.util.Map;

/**
 * A platform that signs in and shares under its one platform id. Sign-in is answered through
 * either callback form; a platform implements one and gets the other.
 */
public abstract class SimpleSocialApi implements SocialApi {

    protected abstract int getSocialPlatform();

    @Override
    public boolean isSupportAuth(int platformId) {
        return platformId == getSocialPlatform();
    }

    @Override
    public boolean isSupportShare(int platformId) {
        return platformId == getSocialPlatform();
    }

    public void getPlatformInfo(Activity activity, int platformId, final AuthCallback callback) {
        getPlatformInfo(activity, platformId, new PlatformInfoCallback() {
            @Override
            public void onResult(int platform, int action, Map<String, String> info) {
                callback.onComplete(platform, action, info);
            }

            @Override
            public void onError(int platform, int action, Throwable t) {
                callback.onError(platform, action, t);
            }
        });
    }

    /**
     * PlatformInfoCallback has no cancel method, so a cancelled sign-in arrives at its onError as
     * an Exception with the message "cancel".
     */
    public void getPlatformInfo(Activity activity, int platformId, final PlatformInfoCallback callback) {
        getPlatformInfo(activity, platformId, new AuthCallback() {
            @Override
            public void onComplete(int platform, int action, Map<String, String> info) {
                callback.onResult(platform, action, info);
            }

            @Override
            public void onError(int platform, int action, Throwable t) {
                callback.onError(platform, action, t);
            }

            @Override
            public void onCancel(int platform, int action) {
                callback.onError(platform, action, new Exception("cancel"));
            }
        });
    }
}
