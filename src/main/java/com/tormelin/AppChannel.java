package com.tormelin;

import android.app.Application;

/** The app's distribution channel (manifest meta-data CHANNEL), or "". */
public final class AppChannel {
    private AppChannel() {
    }

    public static String getChannelId(Application app) {
        return MetaDataUtil.getMetaDataString(app, "CHANNEL", "");
    }
}
