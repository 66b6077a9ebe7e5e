/*
 * Builds one shared AnalyticsApi that forwards every call to several analytics implementations,
 * each created by reflection from a class name so that a build can leave any of them out.
 * createDispatcher fills the static dispatcher once and keeps a null slot for each class that
 * cannot be loaded. It also adds the Appsflyer implementation when a shared-preferences flag is
 * set. initAppsflyer writes that flag, so Appsflyer is registered directly in the run that calls
 * it and is loaded by name on later starts. Each forwarded call visits the implementations in list
 * order and catches failures one implementation at a time.
 */
package com.tormelin.commonlib.analytics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tormelin.analytics.AnalyticsApi;
import com.tormelin.analytics.AnalyticsApiAdapter;
import com.tormelin.analytics.DataCallback;
import com.tormelin.analytics.AdReportListener;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.utils.TestConfig;
import prefs.AppPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class AnalyticsLoader {
    public static final String analyticsImplClassName = "com.tormelin.analytics.AnalyticsImpl";
    public static final String googleAnalyticsImplClassName = "com.tormelin.analytics.google.GoogleAnalyticsImpl";
    public static final String kochavaAnalyticsImplClassName = "com.tormelin.analytics.kochava.KochavaAnalyticsImpl";
    public static final String facebookInitiatorClassName = "com.tormelin.facebooksdk.FacebookInitiator";
    public static final String adjustAnalyticsImplClassName = "com.tormelin.analytics.adjust.AdjustAnalyticsImpl";
    public static final String appsflyerAnalyticsImplClassName = "com.tormelin.analytics.appsflyer.AnalyticsAppsflyerImpl";

    /**
     * Boolean entry in the preferences file named KEY_NEED_INIT_APPSFLYER; initAppsflyer sets it
     * to true and isAppsflyerPending reads it.
     */
    public static final String needInitAppsflyerKey = "NEED_INIT_APPSFLYER";
    /**
     * Null until the first createDispatcher or getInstance call, then reused for the life of the
     * process.
     */
    static AnalyticsApiDispatcher dispatcher;

    /**
     * Position in this array sets the order in which each forwarded call reaches the
     * implementations; the Appsflyer class is absent here because it is added only through the
     * flag, after these.
     */
    public static final String[] implClassNames = {
            analyticsImplClassName,
            googleAnalyticsImplClassName,
            kochavaAnalyticsImplClassName,
            facebookInitiatorClassName,
            adjustAnalyticsImplClassName,
    };

    // Remembers that Appsflyer must be loaded on later starts and registers the given instance now.
    public static void initAppsflyer(AnalyticsApi api) {
        // A null api is ignored and the flag is not written.
        if (api == null) {
            return;
        }
        // Building the dispatcher first means that a flag left by an earlier run has already added
        // a reflectively created Appsflyer instance before the check below.
        if (dispatcher == null) {
            createDispatcher();
        }
        // When the flag is already set, the given api is not added; the Appsflyer instance, if
        // any, comes from createDispatcher or from an earlier call here.
        if (isAppsflyerPending()) {
            return;
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // isAppsflyerPending sees true immediately and later starts load Appsflyer by class name.
        AppPreferences.INSTANCE.getSharedPreferences("KEY_NEED_INIT_APPSFLYER", Context.MODE_PRIVATE)
                .edit()
                .putBoolean(needInitAppsflyerKey, true)
                .apply();
        // Runs after the flag is written, so a second call in the same run returns at the pending
        // check.
        dispatcher.addApi(api);
    }

    /** The shared dispatcher (createDispatcher). */
    public static AnalyticsApi getInstance() {
        // The first call builds the dispatcher; later calls return the same object.
        return createDispatcher();
    }

    public static AnalyticsApi createDispatcher() {
        if (dispatcher == null) {

            // Slot i holds the instance for implClassNames[i], or stays null if loading fails.
            AnalyticsApi[] implInstances = new AnalyticsApi[implClassNames.length];

            // Implementations that are not packaged in this build stay null.
            for (int i = 0; i < implClassNames.length; i++) {
                String className = implClassNames[i];
                try {
                    Class<?> clazz = Class.forName(className);
                    // Requires a public no-argument constructor; a class that is not an
                    // AnalyticsApi throws ClassCastException, which is not caught here and escapes
                    // createDispatcher.
                    implInstances[i] = (AnalyticsApi) clazz.newInstance();
                } catch (ClassNotFoundException ex) {
                    LogUtils.s(ex);
                } catch (InstantiationException ex) {
                    LogUtils.s(ex);
                } catch (IllegalAccessException ex) {
                    LogUtils.s(ex);
                }
            }

            // Null slots are kept in the list, and every forwarding method below skips them.
            dispatcher = new AnalyticsApiDispatcher(implInstances);
            // Checked only once, when the dispatcher is built; a flag set later in the same run
            // has no effect here, because initAppsflyer adds that instance itself.
            if (isAppsflyerPending()) {
                try {
                    Class<?> clazz = Class.forName(appsflyerAnalyticsImplClassName);
                    dispatcher.addApi((AnalyticsApi) clazz.newInstance());
                } catch (ClassNotFoundException ex) {
                    LogUtils.s(ex);
                } catch (InstantiationException ex) {
                    LogUtils.s(ex);
                } catch (IllegalAccessException ex) {
                    LogUtils.s(ex);
                }
            }
        }
        return dispatcher;
    }

    /**
     * False when the flag has never been written.
     */
    private static boolean isAppsflyerPending() {
        return AppPreferences.INSTANCE.getSharedPreferences("KEY_NEED_INIT_APPSFLYER", Context.MODE_PRIVATE)
                .getBoolean(needInitAppsflyerKey, false);
    }

    /**
     * Fan-out AnalyticsApi: each override walks apis in insertion order, skips null entries and
     * catches the failure of one implementation so that the next still receives the call.
     */
    private static class AnalyticsApiDispatcher extends AnalyticsApiAdapter {

        /**
         * May hold null entries for implementations that could not be created.
         */
        private List<AnalyticsApi> apis = new ArrayList<>();

        public AnalyticsApiDispatcher(AnalyticsApi... apis) {
            this.apis.addAll(Arrays.asList(apis));
        }

        public void addApi(AnalyticsApi api) {
            // Duplicates are judged by equals, so registering the same instance twice keeps one
            // entry.
            if (!apis.contains(api)) {
                apis.add(api);
            }
        }

        @Override
        public void handleAppLink(Context context,DataCallback callBack) {
            if (TestConfig.getInstance().isDebug()) {
            }
            for (AnalyticsApi api : apis) {
                if (api != null) {
                    if (TestConfig.getInstance().isDebug()) {
                        StringBuilder builder=new StringBuilder();
                        builder.append("=========================deeplink  handleAppLink=").append(api);
                    }
                    // Catches Throwable, so even an Error from one implementation is logged and
                    // the loop continues.
                    try {
                        api.handleAppLink(context,callBack);
                    } catch (Throwable ex) {
                        LogUtils.s(ex);
                    }
                }
            }
        }

        @Override
        public void requestRemoteConfig(AdReportListener remoteConfigCallBack) {
            for (AnalyticsApi api : apis) {
                if (api != null) {
                    try {
                        api.requestRemoteConfig(remoteConfigCallBack);
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }


        @Override
        public void init(Context context) {
            for (AnalyticsApi api : apis) {
                if (api != null) {
                    // Only Exception is caught here, so an Error thrown by one implementation's
                    // init stops the loop and reaches the caller, leaving later implementations
                    // uninitialised.
                    try {
                        api.init(context);
                    } catch (Exception ex) {
                        LogUtils.s(ex);
                    }
                }
            }
        }

        @Override
        public void onEvent(Context context, String name, Bundle extras) {
            for (AnalyticsApi api : apis) {
                if (api != null) {
                    // Catches Throwable, like handleAppLink and requestInstallRefer.
                    try {
                        api.onEvent(context, name, extras);
                    } catch (Throwable ex) {
                        LogUtils.s(ex);
                    }
                }
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            for (AnalyticsApi api : apis) {
                if (api != null) {
                    // Catches only Exception, as init and all four logEvent overloads do.
                    try {
                        api.onReceive(context, intent);
                    } catch (Exception ex) {
                        LogUtils.s(ex);
                    }
                }
            }
        }

        @Override
        public void requestInstallRefer(DataCallback callBack) {
            for (AnalyticsApi api : apis) {
                if (api != null) {
                    try {
                        api.requestInstallRefer(callBack);
                    } catch (Throwable ex) {
                        LogUtils.s(ex);
                    }
                }
            }
        }

        @Override
        public void logEvent(String eventId, String labelName) {
            for (AnalyticsApi api : apis) {
                if (api != null) {
                    try {
                        api.logEvent(eventId, labelName);
                    } catch (Exception ex) {
                        LogUtils.s(ex);
                    }
                }
            }
        }

        @Override
        public void logEvent(String name, Map<String, String> params) {
            for (AnalyticsApi api : apis) {
                if (api != null) {
                    try {
                        api.logEvent(name, params);
                    } catch (Exception ex) {
                        LogUtils.s(ex);
                    }
                }
            }
        }

        @Override
        public void logEvent(Context context, String name, Map<String, String> params) {
            for (AnalyticsApi api : apis) {
                if (api != null) {
                    try {
                        api.logEvent(context, name, params);
                    } catch (Exception ex) {
                        LogUtils.s(ex);
                    }
                }
            }
        }

        @Override
        public void logEvent(String eventId) {
            for (AnalyticsApi api : apis) {
                if (api != null) {
                    try {
                        api.logEvent(eventId);
                    } catch (Exception ex) {
                        LogUtils.s(ex);
                    }
                }
            }
        }
    }
}
