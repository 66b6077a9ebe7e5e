package com.tormelin.commonlib.common;

import android.app.Activity;

/** The default body of ActionClickHelper.ActionListener.onClick: the link runs as an ndaction. */
public final class ActionClickDefaults {
    private ActionClickDefaults() {
    }

    public static void handleDefaultClick(ActionClickHelper.ActionListener listener, Activity activity, String url) {
        listener.onNdAction(activity, url, null);
    }
}
