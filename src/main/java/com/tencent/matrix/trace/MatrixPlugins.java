/*
 * Starts Matrix trace monitoring once server config enables evil-method or ANR tracing. init
 * builds an action that configures TraceConfig, initializes Matrix with a TracePlugin, starts it
 * along with DatabaseHelper, and may hook AMS. The action runs at once if config is already
 * loaded; otherwise it runs on each load or change callback. The volatile hasInit flag stops any
 * later run once one has passed the config check. start, stop and the timing getters depend on
 * that first successful run.
 */
package com.tencent.matrix.trace;

import android.app.Application;
import android.os.Build;

import com.tormelin.shennong.ApmManager;
import com.tormelin.shennong.SnNetworHelper;
import com.tormelin.shennong.config.IMatrixConfigListener;
import com.tormelin.shennong.config.SnServerConfig;
import com.tencent.matrix.Matrix;
import com.tencent.matrix.plugin.Plugin;
import com.tencent.matrix.plugin.PluginListener;
import com.tencent.matrix.report.Issue;
import com.tencent.matrix.trace.config.TraceConfig;
import com.tencent.matrix.trace.tracer.AMSHookManager;
import com.tencent.matrix.trace.tracer.InputEventTracer;
import com.tencent.matrix.trace.util.FileUtil;
import com.tencent.matrix.util.MatrixLog;

/**
 * MatrixPlugin init安装
 */

public class MatrixPlugins {
    private final static String TAG = "Matrix.MatrixPlugins";
    /**
     * Set before any setup work, so a run that throws partway is not retried by later callbacks.
     */
    private volatile static boolean hasInit = false;
    /**
     * Stays zero until the action runs, so getMatrixLifeTime before then returns the raw current
     * time in milliseconds.
     */
    private static long startInitTime = 0L;

    public static void init(Application application) {
        // Applied before the action runs, so its logs use the right debug level.
        MatrixLog.setIsDebug(ApmManager.getInstance().isDebug());
        Runnable action = new Runnable() {
            @Override
            public void run() {
                // Returns without setting hasInit, so a later onChanged that turns either flag on
                // can still initialize.
                if (!SnServerConfig.INSTANCE.isEvilMethodOpen() && !SnServerConfig.INSTANCE.isAnrOpen()) {
                    return;
                }

                if (hasInit) {
                    return;
                }
                hasInit = true;

                startInitTime = System.currentTimeMillis();
                Matrix.Builder builder = new Matrix.Builder(application);

                TraceConfig.Builder traceConfigBuilder = new TraceConfig.Builder();
                // Touch tracing follows InputEventTracer rather than server config.
                traceConfigBuilder.enableTouchEventTrace(InputEventTracer.isEnableInputEvent());
                traceConfigBuilder.enableEvilMethodTrace(SnServerConfig.INSTANCE.isEvilMethodOpen());
                traceConfigBuilder.enableSignalAnrTrace(SnServerConfig.INSTANCE.isAnrOpen());
                MatrixLog.e(TAG, "init  " + "---> " + "isEvilMethodOpen : " + SnServerConfig.INSTANCE.isEvilMethodOpen() + ", " + "isAnrOpen : " + SnServerConfig.INSTANCE.isAnrOpen());
                traceConfigBuilder.isDebug(ApmManager.getInstance().isDebug());
                // ANR and print trace paths are set only on API 24 and above; below that, no path
                // is given here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    String tracePath = FileUtil.getAnrFilePath(application);
                    traceConfigBuilder.anrTracePath(tracePath);
                    traceConfigBuilder.printTracePath(tracePath);
                }
                TracePlugin tracePlugin = new TracePlugin(traceConfigBuilder.build());
                /**
                 * init plugin.
                 */
                builder.pluginListener(new PluginListener() {
                    @Override
                    public void onInit(Plugin plugin) {

                    }

                    @Override
                    public void onStart(Plugin plugin) {

                    }

                    @Override
                    public void onStop(Plugin plugin) {

                    }

                    @Override
                    public void onDestroy(Plugin plugin) {

                    }

                    @Override
                    public void onReportIssue(Issue issue) {

                    }

                });

                Matrix.init(builder
                        .plugin(tracePlugin)
                        .build());

                /**
                 * start plugin.
                 */
                tracePlugin.start();
                if (SnServerConfig.INSTANCE.isEvilMethodOpen() || SnServerConfig.INSTANCE.isAnrOpen()) {
                    DatabaseHelper.INSTANCE.start();
                }

                try {
                    // Only a stored value of exactly 1 installs the hook; null or any other value
                    // skips it, and a failure is only logged.
                    Integer value = SnServerConfig.INSTANCE.getInt("appNotResponding");
                    if (value != null && value == 1) {
                        AMSHookManager.hook(ApmManager.getInstance().getContext());
                    }
                } catch (Throwable e) {
                    MatrixLog.e(TAG, "MatrixPlugins.init ----> " + " " + e.getMessage());
                }

            }
        };

        MatrixLog.i(TAG, "start  " + "--> " + "isConfigLoaded : " + SnServerConfig.INSTANCE.isConfigLoaded());

        // When config is loaded the action runs on the caller's thread. Otherwise the listener
        // stays registered, and hasInit turns repeat callbacks into no-ops.
        if (SnServerConfig.INSTANCE.isConfigLoaded()) {
            action.run();
        } else {
            SnServerConfig.INSTANCE.addListener(new IMatrixConfigListener() {
                @Override
                public void onChanged() {
                    MatrixLog.i(TAG, "start  " + "--> " + "onChanged");
                    action.run();
                }

                @Override
                public void onLoaded() {
                    MatrixLog.i(TAG, "start  " + "--> " + "onLoaded");
                    action.run();
                }
            });
        }
        // Runs in both branches, whatever the config says.
        SnNetworHelper.INSTANCE.start();

    }

    /**
     * Does nothing until the action has passed the config check.
     */
    public static void start() {
        if (!hasInit) {
            return;
        }
        Matrix.with().startAllPlugins();
    }

    public static void stop() {
        if (!hasInit) {
            return;
        }
        Matrix.with().stopAllPlugins();
    }

    /**
     * Milliseconds elapsed since the action began initializing.
     */
    public static long getMatrixLifeTime() {
        return System.currentTimeMillis() - startInitTime;
    }

    public static long getStartTime() {
        return startInitTime;
    }
}
