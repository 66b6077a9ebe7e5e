package com.tormelin.commonlib.common;

import android.app.Activity;
import android.view.View;

import com.tormelin.commonlib.ndaction.NdActionHandler;

/**
 * Runs the link behind a click ("ndaction:..." or a url) through the listener the application
 * sets: the activity is found from the clicked view, and the link goes to the listener's onClick,
 * or with a result handler straight to onNdAction. Without a listener or an activity nothing runs.
 */
public final class ActionClickHelper {
    public interface ActionListener {
        void onNdAction(Activity activity, String action, NdActionHandler handler);

        default void onClick(Activity activity, String url) {
            ActionClickDefaults.handleDefaultClick(this, activity, url);
        }
    }

    private static final ActionClickHelper INSTANCE = new ActionClickHelper();
    private static volatile ActionListener listener;

    private ActionClickHelper() {
    }

    public static ActionClickHelper getInstance() {
        return INSTANCE;
    }

    public static void setListener(ActionListener l) {
        listener = l;
    }

    /** Runs the link for the activity; false if there is no listener, activity or link. */
    public static boolean handleAction(Activity activity, String url) {
        ActionListener l = listener;
        if (l == null || activity == null || url == null) return false;
        l.onClick(activity, url);
        return true;
    }

    /** Runs the ndaction for the activity, reporting to handler. */
    public static boolean handleAction(Activity activity, String action, NdActionHandler handler) {
        ActionListener l = listener;
        if (l == null || activity == null || action == null) return false;
        l.onNdAction(activity, action, handler);
        return true;
    }

    public static boolean executeAction(Activity activity, String action, NdActionHandler handler) {
        return handleAction(activity, action, handler);
    }

    public static boolean handleAction(View view, String url) {
        return handleAction(ActivityUtils.getActivity(view), url);
    }

    public static boolean handleClickWithHandler(View view, String url, NdActionHandler handler) {
        return handleAction(ActivityUtils.getActivity(view), url, handler);
    }

    public static boolean executeAction(View view, String url) {
        return handleAction(view, url);
    }

    public static boolean performAction(View view, String url) {
        return handleAction(view, url);
    }

    public static boolean handleClick(View view, String url) {
        return handleAction(view, url);
    }

    public static boolean handleActionClick(View view, String url) {
        return handleAction(view, url);
    }

    public static boolean handleHref(View view, String url) {
        return handleAction(view, url);
    }

    public static boolean dispatch(View view, String url) {
        return handleAction(view, url);
    }

    public static boolean onAction(View view, String url) {
        return handleAction(view, url);
    }

    public static boolean trackAction(View view, String url) {
        return handleAction(view, url);
    }
}
