/*
 * Reads the device model, OS release, SDK level and default language from the platform's build and
 * locale data.
 */
package com.tormelin.commonlib.utils;

import android.os.Build;

import java.util.Locale;

/** Device facts sent with payments. */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getReleaseVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
