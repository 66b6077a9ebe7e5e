/*
 * Implements AnalyticsApi on Firebase and registers it as a service provider. init sets up the
 * Firebase app, Analytics, Remote Config settings with a live update listener, and a Crashlytics
 * user id. requestRemoteConfig stores the listener, and both fetch completion and later config
 * updates feed it through callback(), which flattens every config value to a string. The event
 * methods reach Analytics only after init has created the instance. handleAppLink reads a Dynamic
 * Link from the Activity's intent and returns it as EventData.
 */
package com.tormelin.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.common.AppConfig;
import com.google.android.gms.measurement.AppMeasurementJobService;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.auto.service.AutoService;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.remoteconfig.ConfigUpdate;
import com.google.firebase.remoteconfig.ConfigUpdateListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * AutoService generates a META-INF/services entry for AnalyticsApi, so ServiceLoader can find this
 * class.
 */
@AutoService(AnalyticsApi.class)
public class AnalyticsImpl extends AnalyticsApiAdapter {
    /**
     * This stays null until init runs, and every logging method checks it, so events logged
     * earlier are silently dropped.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    private Context applicationContext;
    /**
     * Set by requestRemoteConfig, where the last caller replaces any earlier listener. Config
     * updates that arrive before it is set are ignored by callback().
     */
    private AdReportListener callBack;

    private String TAG = "firebase_analytics";

    /**
     * Reads every active Remote Config value through getAll, converts each one with asString, and
     * reports the map tagged with AdSdkType.ADMOB.
     */
    private void callback() {
        if (callBack == null)
            return;

        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        Map<String, FirebaseRemoteConfigValue> valueMap = remoteConfig.getAll();

        Map<String, Object> configData = new HashMap<>();
        for (String key : valueMap.keySet()) {
            FirebaseRemoteConfigValue configValue = valueMap.get(key);
            if (configValue != null) {
                configData.put(key, configValue.asString());
            }
        }

        callBack.onReport(configData, AdSdkType.ADMOB);
    }

    @Override
    public void handleAppLink(final Context context, final DataCallback callback) {

        if (callback == null)
            return;

        // Without an Activity the method returns without calling the callback, not even with an
        // empty result.
        Activity oritinalContext = ActivityUtils.getActivity(context);

        if (oritinalContext == null) {
            return;
        }

        // The Activity is held weakly, so the pending lookup does not keep it alive.
        final WeakReference<Activity> activityRef = new WeakReference<>(oritinalContext);
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(oritinalContext.getIntent())
                .addOnSuccessListener(new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {

                        if (pendingDynamicLinkData != null) {
                            final EventData eventData = new EventData();

                            // type holds the enum ordinal, so it depends on the declaration order
                            // of AdSdkType.
                            eventData.type = AdSdkType.ADMOB.ordinal();
                            Uri deepLink = pendingDynamicLinkData.getLink();
                            if (deepLink != null) {
                                eventData.key = deepLink.toString();
                            } else {
                                eventData.key = "";
                            }
                            // The fields are reused: durationMillis carries the click timestamp
                            // and count carries the minimum app version.
                            eventData.durationMillis = pendingDynamicLinkData.getClickTimestamp();
                            eventData.count = pendingDynamicLinkData.getMinimumAppVersion();

                            // A found link is delivered on the UI thread only while the Activity
                            // is still alive; otherwise it is dropped.
                            if (activityRef != null && activityRef.get() != null) {
                                activityRef.get()
                                        .runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                callback.onResult(eventData);
                                            }
                                        });
                            }
                        } else {
                            // With no pending link, and on failure, the callback gets an EventData
                            // with only type set, called directly on the Task listener thread.
                            EventData eventData = new EventData();
                            eventData.type = AdSdkType.ADMOB.ordinal();
                            callback.onResult(eventData);
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        EventData eventData = new EventData();
                        eventData.type = AdSdkType.ADMOB.ordinal();
                        callback.onResult(eventData);
                    }
                });
    }

    @Override
    public void init(Context context) {
        // Only the application context is kept, which avoids holding an Activity.
        applicationContext = context.getApplicationContext();
        FirebaseApp.initializeApp(applicationContext);
        // Obtain the FirebaseAnalytics instance.
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(applicationContext);
        }

        // Within 3600 seconds of a previous fetch, fetchAndActivate serves cached values instead
        // of going to the network.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600) // 1 hour
                .build();
        FirebaseRemoteConfig.getInstance().setConfigSettingsAsync(configSettings);
        FirebaseRemoteConfig.getInstance().addOnConfigUpdateListener(new ConfigUpdateListener() {
            @Override
            public void onError(@NonNull FirebaseRemoteConfigException error) {

            }

            @Override
            public void onUpdate(@NonNull ConfigUpdate configUpdate) {
                    // On a live update, the new values are activated and callback() runs when the
                    // task completes, whether or not activation succeeded.
                    FirebaseRemoteConfig.getInstance()
                            .activate()
                            .addOnCompleteListener(new OnCompleteListener() {
                                @Override
                                public void onComplete(@NonNull Task task) {
                                   callback();
                                }
                            });
            }
        });

        // Tags crash reports with the device's Settings.Secure.ANDROID_ID.
        FirebaseCrashlytics.getInstance().setUserId(Settings.Secure.getString(applicationContext.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    @Override
    public void logEvent(String eventName) {
        // Only these four names reach Analytics, and any other name is ignored. eventName must be
        // non-null, because a switch on a null String throws NullPointerException.
        switch (eventName) {
            case "ClickNewRechargeItem":
            case "UnlockChapters":
            case "AddToBookshelf":
            case "ChapterCountSix":
                if (mFirebaseAnalytics != null) {
                    mFirebaseAnalytics.logEvent(eventName, null);
                }
                break;
        }
    }

    @Override
    public void logEvent(String itemId, String itemName) {
        // Logs a SELECT_CONTENT event with a fixed content type of "image".
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        }
    }

    @Override
    public void logEvent(String eventName, Map<String, String> map) {
        // map must be non-null; each entry becomes a string parameter in the Bundle.
        if (mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            for (String key : map.keySet()) {
                bundle.putString(key, map.get(key));
            }
            mFirebaseAnalytics.logEvent(eventName, bundle);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        // This override does not call the adapter version. It stops the measurement job service
        // through the application context.
        if (activity == null)
            return;
        Context context = activity.getApplicationContext();
        Intent intent = new Intent(context, AppMeasurementJobService.class);
        context.stopService(intent);
    }

    @Override
    public void onEvent(Context context, String eventName, Bundle extendParams) {

        if (eventName == null)
            return;

        if (AppConfig.debug) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                }
            });
            // In debug builds, a stack trace whose message is the event name and params is
            // printed, which shows where the event came from.
            new Exception(eventName + "===" + (extendParams == null ? "" : extendParams.toString())).printStackTrace();
        }

        // Only names starting with "admob_" are logged, so "admob_show" is sent and "show" is
        // dropped.
        if (eventName.startsWith("admob_")) {
            if (mFirebaseAnalytics != null) {
                mFirebaseAnalytics.logEvent(eventName, extendParams);
            }
        }
    }

    @Override
    public void requestRemoteConfig(AdReportListener _callBack) {
        this.callBack = _callBack;
        FirebaseRemoteConfig.getInstance()
                .fetchAndActivate()
                .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        // callback() runs on any successful fetch, whether or not new values were
                        // activated, and a failed fetch reports nothing.
                        if (task.isSuccessful()) {
                            boolean updated = task.getResult();
                            callback();
                        }
                    }
                });
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }

}
