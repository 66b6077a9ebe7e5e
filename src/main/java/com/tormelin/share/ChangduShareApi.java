package com.tormelin.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

/**
 * The app's social platforms together: every SocialApi registered as a service, initialised with
 * the context. A request goes to the platform that supports it; activity results go to all of them
 * with the platform last asked.
 */
public class ChangduShareApi implements SocialApi {
    private final List<SocialApi> apis = new ArrayList<>();
    private int currentPlatform;

    public ChangduShareApi(Context context) {
        for (SocialApi api : ServiceLoader.load(SocialApi.class)) {
            apis.add(api);
        }
        init(context);
    }

    @Override
    public void init(Context context) {
        for (SocialApi api : apis) {
            api.init(context);
        }
    }

    @Override
    public boolean isSupportAuth(int platformId) {
        for (SocialApi api : apis) {
            if (api.isSupportAuth(platformId)) return true;
        }
        return false;
    }

    @Override
    public boolean isSupportShare(int platformId) {
        for (SocialApi api : apis) {
            if (api.isSupportShare(platformId)) return true;
        }
        return false;
    }

    /** Signs in on platformId; a platform that cannot sign in answers onError. */
    public void getPlatformInfo(Activity activity, int platformId, AuthCallback callback) {
        for (SocialApi api : apis) {
            if (api.isSupportAuth(platformId) && api instanceof SocialAuthApi) {
                currentPlatform = platformId;
                ((SocialAuthApi) api).getPlatformInfo(activity, platformId, callback);
                return;
            }
        }
        callback.onError(platformId, 1, new UnsupportedOperationException("platform " + platformId));
    }

    @Override
    public void onActivityResult(int platformId, int platformFlag, int requestCode, int resultCode, Intent data) {
        for (SocialApi api : apis) {
            api.onActivityResult(platformId, platformFlag, requestCode, resultCode, data);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        onActivityResult(currentPlatform, 0, requestCode, resultCode, data);
    }
}
