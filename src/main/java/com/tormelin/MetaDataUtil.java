/*
 * Reads values from the application's manifest meta-data through PackageManager; getMetaDataString
 * wraps getMetaData and substitutes the caller's default when no value is found.
 */
package com.tormelin;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** Reads the application's manifest meta-data. */
public final class MetaDataUtil {
    private MetaDataUtil() {
    }

    /** The meta-data value as text, or null if missing. */
    public static String getMetaData(Context context, String key) {
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // A manifest without meta-data gives a null bundle, so that case and a missing key
            // both end in null; non-string values such as integers become text through
            // String.valueOf.
            Object v = meta == null ? null : meta.get(key);
            return v == null ? null : String.valueOf(v);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getMetaDataString(Context context, String key, String def) {
        String v = getMetaData(context, key);
        return v == null ? def : v;
    }
}
