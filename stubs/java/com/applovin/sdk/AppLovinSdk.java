// Stand-in for AppLovin MAX (ad SDK, not served here): SDK entry point. There is nothing to start, so initialization completes at
// once (on the main thread); the mediation debugger is not available.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class AppLovinSdk {
    private static final AppLovinSdk INSTANCE = new AppLovinSdk();
    private String mediationProvider;

    private AppLovinSdk() {
    }

    public static AppLovinSdk getInstance(Context context) {
        return INSTANCE;
    }

    public void setMediationProvider(String provider) {
        mediationProvider = provider;
    }

    public void initializeSdk(final SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSdkInitialized(new AppLovinSdkConfiguration());
                }
            }
        });
    }

    public void showMediationDebugger() {
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }
}
