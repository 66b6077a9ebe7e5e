package com.tormelin;

import android.content.Context;

/** A string resource looked up by its name. */
public final class StringResolver {
    private StringResolver() {
    }

    /** The string named name in the app's resources, else the manifest meta-data name, else "". */
    public static String getString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id != 0 ? context.getString(id) : MetaDataUtil.getMetaDataString(context, name, "");
    }

    public static String resolve(Context context, String name) {
        return getString(context, name);
    }
}
