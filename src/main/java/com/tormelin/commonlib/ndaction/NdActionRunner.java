/*
 * Runs ndaction strings or parsed entities against a host. The url is parsed into an ActionEntity,
 * the handler class is looked up and instantiated through NdAction.createNdAction, and execute is
 * called with an optional WebView and NdActionHandler. A result of ACTION_RESULT_SECCUSS counts as
 * handled. Otherwise, when both a WebView and a UrlLoadingCallback are given, the callback
 * decides. Instances come from from(Context), which adapts any activity into a ResultActivity, or
 * from create with an existing host.
 */
package com.tormelin.commonlib.ndaction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.commonlib.common.ActivityLauncher;
import com.tormelin.commonlib.common.ResultActivity;
import com.tormelin.commonlib.ndaction.NdAction.ActionEntity;
import com.tormelin.commonlib.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;

/**
 * 运行NdAction
 */
public class NdActionRunner {
    /**
     * Last entity passed to executeEntity with a non-null action. It is static, so all runners
     * share it.
     */
    private static ActionEntity lastEntity;
    private ResultActivity host;


    private NdActionRunner(ResultActivity host) {
        this.host = host;
    }

    /**
     * An activity that already is a ResultActivity is used directly. Otherwise an adapter holds it
     * through a WeakReference, so the runner does not keep it alive. The adapter's
     * startActivityForResult does nothing once the activity is gone or destroyed, and its wait and
     * startActivity calls go through ActivityLauncher.
     */
    public static NdActionRunner from(Context context) {
        Activity act = ActivityUtils.findActivity(context);

        final ResultActivity fragIfc;
        if (act instanceof ResultActivity) {
            fragIfc = (ResultActivity) act;
        } else {
            WeakReference<Activity> wActivity = new WeakReference<>(act);
            fragIfc = new ResultActivity() {
                @Override
                public void startActivityForResult(Intent intent, int requestCode) {
                    final Activity ac = wActivity.get();
                    if (ac == null || ac.isDestroyed()) {
                        return;
                    }

                    ac.startActivityForResult(intent, requestCode);
                }

                @Override
                public Activity getActivity() {
                    return wActivity.get();
                }

                @Override
                public void hideWait() {
                    ActivityLauncher.onPreLaunch(this);
                }

                @Override
                public void showWait() {
                    ActivityLauncher.onPostLaunch(this);
                }

                @Override
                public void startActivity(Intent intent) {
                    ActivityLauncher.launchForResult(this, intent);
                }
            };
        }

        return create(fragIfc);
    }

    /**
     * A null entity or action counts as handled and returns true. An unknown action, a non-zero
     * result or any thrown error returns false, and errors are logged.
     */
    private boolean executeEntity(WebView webView, ActionEntity entity, NdActionHandler handler) {
        // 没有可执行的action时视为已处理
        if (entity == null || entity.getAction() == null) {
            return true;
        }
        lastEntity = entity;

        boolean isSuccess = false;
        try {
            NdAction ndAction = NdAction.createNdAction(host, entity.getAction());
            if (ndAction != null) {
                if (ndAction.execute(webView, entity, handler) == NdAction.ACTION_RESULT_SECCUSS) {
                    isSuccess = true;
                }
            }
        } catch (Throwable el) {
            LogUtils.logException(el);
        }
        return isSuccess;
    }

    /**
     * A url that is not an ndaction string parses to null and goes straight to the fallback. The
     * callback's result is used only when execution did not succeed.
     */
    public boolean handleUrlWithCallback(WebView webView, String url, NdAction.UrlLoadingCallback actionBack, NdActionHandler handler) {
        ActionEntity entity = null;
        try {
            entity = ActionEntity.fromUrl(url);
        } catch (Exception e) {
            LogUtils.logException(e);
        }

        boolean isSuccess = false;
        if (entity != null) {
            isSuccess = executeEntity(webView, entity, handler);
        }

        if (!isSuccess && webView != null) {
            if (actionBack != null) {
                isSuccess = actionBack.shouldOverrideUrl(webView, url);
            }
        }

        return isSuccess;
    }

    /**
     * Each extra is converted with String.valueOf and overwrites any parsed parameter of the same
     * name before execution. The fallback rule matches handleUrlWithCallback.
     */
    public boolean handleUrlWithExtras(WebView webView, String url, NdAction.UrlLoadingCallback actionBack, NdActionHandler handler, Map<String, Object> extras) {
        boolean isSuccess = false;

        ActionEntity entity = ActionEntity.fromUrl(url);
        if (entity != null) {
            if (extras != null && extras.size() > 0) {
                Iterator<Map.Entry<String, Object>> iterator = extras.entrySet().iterator();
                while (iterator != null && iterator.hasNext()) {
                    Map.Entry<String, Object> pairs = iterator.next();
                    entity.putParam(pairs.getKey(), String.valueOf(pairs.getValue()));
                }
            }
            isSuccess = executeEntity(webView, entity, handler);
        }

        if (!isSuccess && webView != null) {
            if (actionBack != null) {
                isSuccess = actionBack.shouldOverrideUrl(webView, url);
            }
        }

        return isSuccess;
    }

    public static NdActionRunner create(ResultActivity host) {
        return new NdActionRunner(host);
    }

    /**
     * Passes no WebView, so there is no callback fallback and the result is just whether the
     * action ran successfully. A parsed entity with a null action still counts as handled.
     */
    public boolean handleUrl(String url) {
        return handleUrlWithCallback(null, url, null, null);
    }

    /**
     * Unlike executeEntity, a null entity returns false here.
     */
    public boolean handleEntity(ActionEntity entity) {
        if (entity == null) {
            return false;
        }
        return executeEntity(null, entity, null);
    }

    public boolean handleEntityWith(ActionEntity entity, NdActionHandler handler) {
        if (entity == null) {
            return false;
        }
        return executeEntity(null, entity, handler);
    }

    public ResultActivity getHost() {
        return this.host;
    }

    public Activity getHostActivity() {
        return host.getActivity();
    }


}
