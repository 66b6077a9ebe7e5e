/*
 * Wraps the app's cached activity-manager binder objects in a java.lang.reflect.Proxy, so calls
 * made through them pass through IActivityManagerHandler before reaching the real object. hook
 * installs the wrapper around the activity task manager singleton on API levels above 28, and
 * around the activity manager singleton on every level. For a few method names the handler posts
 * ANR or activity-controller reports to the Matrix default handler thread, or stores
 * foreground-service and foreground-broadcast flags in SnServerConfig. It then forwards the call
 * to the wrapped object. isServiceRunningForeground is a separate lookup over the running services
 * list.
 */
package com.tencent.matrix.trace.tracer;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.tormelin.shennong.ApmManager;
import com.tormelin.shennong.SnNetworHelper;
import com.tormelin.shennong.config.SnServerConfig;
import com.tormelin.shennong.utils.AppInfoUtils;
import com.tencent.matrix.trace.util.AppUtil;
import com.tencent.matrix.util.MatrixHandlerThread;
import com.tencent.matrix.util.MatrixLog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;

public class AMSHookManager {
    public static final String TAG = "Matrix.AMSHookManager";

    /**
     * Subtype for both ANR report variants; it is also the middle field of the content string in
     * the appNotResponding report.
     */
    private static final String REPORT_EVENT_APP_NOT_RESPONDING = "appNotResponding";
    /**
     * Subtype used for the report sent when setActivityController is called with a non-null
     * argument.
     */
    private static final String REPORT_EVENT_ACTIVITY_CONROLLER = "activityController";


    /**
     * Logs the arguments as "index : value, " pairs after the action text; for example, action
     * "start" with args {a, b} logs "start ---> 0 : a, 1 : b, ". A null or empty array logs
     * nothing.
     */
    private static void printArgs(String action, Object[] args) {
        if(args != null && args.length > 0) {
            int len = args.length;
            StringBuilder u = new StringBuilder(action + " ---> ");
            for (int i = 0; i < len; i++) {
                u.append(i).append(" : ").append(args[i]).append(", ");
            }
            MatrixLog.i(TAG, u.toString());
        }
    }


    /**
     * The same handler class backs both proxies; rawIActivityManager is the real object that every
     * intercepted call is finally sent to.
     */
    private static class IActivityManagerHandler implements InvocationHandler {
        private Object rawIActivityManager;

        public IActivityManagerHandler(Object rawIActivityManager) {
            this.rawIActivityManager = rawIActivityManager;
        }

        @Override
        public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {
            // Inspection runs in its own try, so a failure while reading arguments or posting a
            // report is only logged and cannot stop the forwarding below.
            if (method != null) {
                try {
                    String methodName = method.getName();
                    MatrixLog.i(TAG, "IActivityManagerHandler ---> methodName : " + methodName);

                    // The first argument is turned into text here, on the calling thread, and only
                    // that string is captured by the posted task. With no arguments the content
                    // ends in the literal text null.
                    if (TextUtils.equals(methodName, "appNotResponding")) {
                        String a = "null";
                        if (args != null && args.length > 0) {
                            a = "";
                            a += args[0];
                        }

                        final String finalA = a;
                        // The report is built on the handler thread, so collecting app info and
                        // activity data stays off the thread that made the call. The content has
                        // the form sessionId|appNotResponding|firstArg.
                        MatrixHandlerThread.getDefaultHandler().post(() -> {
                            HashMap<String, Object> data = new HashMap<>();
                            data.put("appInfo", AppUtil.INSTANCE.getAppInfo(ApmManager.getInstance().getContext()));
                            data.put("adPage", SnNetworHelper.INSTANCE.getActivities());
                            data.put("timestamp", System.currentTimeMillis());
                            data.put("content", ApmManager.getInstance().getSessionId() + "|" + REPORT_EVENT_APP_NOT_RESPONDING + "|" + finalA);
                            data.put("msgTimeout", AppInfoUtils.getBlockMessageTimeout());
                            data.put("subtype", REPORT_EVENT_APP_NOT_RESPONDING);
                            ApmManager.getInstance().reportEvent("anrTrace", data);
                        });
                    } else if(TextUtils.equals(methodName, "appNotRespondingViaProvider")) {
                        // Same report as the appNotResponding branch, but the content is
                        // sessionId|appNotRespondingViaProvider and carries no argument text.
                        MatrixHandlerThread.getDefaultHandler().post(() -> {
                            HashMap<String, Object> data = new HashMap<>();
                            data.put("appInfo", AppUtil.INSTANCE.getAppInfo(ApmManager.getInstance().getContext()));
                            data.put("adPage", SnNetworHelper.INSTANCE.getActivities());
                            data.put("timestamp", System.currentTimeMillis());
                            data.put("content", ApmManager.getInstance().getSessionId() + "|" + methodName);
                            data.put("msgTimeout", AppInfoUtils.getBlockMessageTimeout());
                            data.put("subtype", REPORT_EVENT_APP_NOT_RESPONDING);
                            ApmManager.getInstance().reportEvent("anrTrace", data);
                        });
                    } else if(TextUtils.equals(methodName, "setActivityController")) {
                        MatrixHandlerThread.getDefaultHandler().post(() -> {
                            // A missing or null first argument produces no report; otherwise the
                            // argument's runtime class name becomes the last field of the content.
                            if(args != null && args.length > 0 && args[0] != null) {
                                HashMap<String, Object> data = new HashMap<>();
                                data.put("timestamp", System.currentTimeMillis());
                                data.put("content", ApmManager.getInstance().getSessionId() + "|" + methodName + "|" + args[0].getClass().getName());
                                data.put("subtype", REPORT_EVENT_ACTIVITY_CONROLLER);
                                ApmManager.getInstance().reportEvent("anrTrace", data);
                            }
                        });
                    } else if(TextUtils.equals(methodName, "startService")) {
                        // Index 3 is read only when there are more than four arguments. The
                        // unboxing cast throws if that slot is null or not a Boolean, and the
                        // outer catch just logs that.
                        if(args != null && args.length > 4) {
                            boolean requireForegroundService = (boolean)args[3];
                            SnServerConfig.INSTANCE.setForegroundService(requireForegroundService);
                        }
                    } else if(TextUtils.equals(methodName, "broadcastIntentWithFeature")) {
                        if(args != null && args.length > 3) {
                            Intent intent = (Intent) args[2];
                            if(intent != null) {
                                // Foreground means the FLAG_RECEIVER_FOREGROUND bit is set in the
                                // intent's flags. An intent without that bit stores false and
                                // overwrites any earlier true.
                                boolean foregroundBroadcast = (intent.getFlags() & Intent.FLAG_RECEIVER_FOREGROUND) != 0;
                                SnServerConfig.INSTANCE.setForegroundReceiver(foregroundBroadcast);
                            }
                        }
                    }
                } catch (Throwable e) {
                    MatrixLog.i(TAG, "IActivityManagerHandler ---> invoke error : " + e.getMessage());
                }
            }

            // This runs whichever branch was taken above, so the caller gets the real object's
            // result.
            try {
                return method.invoke(rawIActivityManager, args);
            } catch (InvocationTargetException e) {
                // Rethrows the exception the real object threw, not the reflection wrapper; the
                // wrapper itself is thrown only when it has no cause.
                throw e.getCause() != null ? e.getCause() : e;
            }
        }
    }

    /**
     * The two hooks run independently. Each catches its own errors, so a failure in the task
     * manager hook does not skip the activity manager hook.
     */
    public static void hook(Context context) {
        if(Build.VERSION.SDK_INT > 28) {
            hookIActivityTaskManager(context);
        }
        hookIActivityManager(context);
    }


    //hook IActivityManager
    private static void hookIActivityManager(Context context) {
        try {
            Field singleton;
            // From API 26 the singleton is ActivityManager.IActivityManagerSingleton; before that
            // it is ActivityManagerNative.gDefault. Both are read as android.util.Singleton, so
            // the same mInstance field works for either.
            if(Build.VERSION.SDK_INT >= 26) {
                Class<?> ActivityManagerClass = Class.forName("android.app.ActivityManager");
                singleton = ActivityManagerClass.getDeclaredField("IActivityManagerSingleton");
            } else {
                Class<?> ActivityManagerNativeClass = Class.forName("android.app.ActivityManagerNative");
                singleton = ActivityManagerNativeClass.getDeclaredField("gDefault");
            }
            singleton.setAccessible(true);
            // The field is static, so get takes a null receiver.
            Object gDefault = singleton.get(null);

            // 获取 Singleton 对象
            Class<?> singletonClass = Class.forName("android.util.Singleton");
            Field mInstanceField = singletonClass.getDeclaredField("mInstance");
            mInstanceField.setAccessible(true);
            // 获取原始的 IActivityManager 对象
            Object rawIActivityManager = mInstanceField.get(gDefault);

            // If mInstance is still null, no proxy is installed and nothing retries later.
            if (null != rawIActivityManager) {
                // The proxy implements only the hidden IActivityManager interface. Writing it back
                // into mInstance means later reads of the singleton's mInstance return the proxy
                // instead of the raw object.
                Object iActivityManagerProxy = Proxy.newProxyInstance(context.getClassLoader(),
                        new Class[] { Class.forName("android.app.IActivityManager") },
                        new IActivityManagerHandler(rawIActivityManager));

                mInstanceField.set(gDefault, iActivityManagerProxy);
                MatrixLog.d(TAG, "hookIActivityManager  --->  hook activity task manager success");
            }
        }catch (Throwable e) {
            // Any reflection failure, such as a field missing on some platform level, is only
            // logged, and the original object stays in place.
            MatrixLog.e(TAG, "hookIActivityTaskManager  --->  " + e.getMessage());
        }
    }

    //hook IActivityTaskManager，API 29+
    private static void hookIActivityTaskManager(Context context) {
        // Uses the same technique as hookIActivityManager, applied to
        // ActivityTaskManager.IActivityTaskManagerSingleton with the IActivityTaskManager
        // interface.
        try {
            Class<?> ActivityManagerNativeClass = Class.forName("android.app.ActivityTaskManager");
            Field singleton = ActivityManagerNativeClass.getDeclaredField("IActivityTaskManagerSingleton");
            singleton.setAccessible(true);
            Object gDefault = singleton.get(null);

            // 获取 Singleton 对象
            Class<?> singletonClass = Class.forName("android.util.Singleton");
            Field mInstanceField = singletonClass.getDeclaredField("mInstance");
            mInstanceField.setAccessible(true);
            // 获取原始的 IActivityTaskManager 对象
            Object rawIActivityManager = mInstanceField.get(gDefault);

            if (null != rawIActivityManager) {
                Object iActivityManagerProxy = Proxy.newProxyInstance(context.getClassLoader(),
                        new Class[] { Class.forName("android.app.IActivityTaskManager") },
                        new IActivityManagerHandler(rawIActivityManager));

                mInstanceField.set(gDefault, iActivityManagerProxy);
                MatrixLog.d(TAG, "hookIActivityTaskManager  --->  hook activity task manager success");
            } else {
                MatrixLog.d(TAG, "hookIActivityTaskManager  --->  rawIActivityManager == null");
            }
        } catch (Throwable e) {
            MatrixLog.e(TAG, "hookIActivityTaskManager  --->  " + e.getMessage());
        }
    }

    /**
     * Returns true when any of at most 50 entries from getRunningServices has a class name exactly
     * equal to serviceName. The loop keeps going after a match, and a later non-match never resets
     * the result.
     */
    public static boolean isServiceRunningForeground(Context context, String serviceName) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(50);

        for (ActivityManager.RunningServiceInfo serviceInfo : serviceList) {
            if (serviceInfo.service.getClassName().equals(serviceName)) {
                isRunning = true;
            }
        }
        return isRunning;
    }
}
