package com.tormelin.commonlib.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tormelin.commonlib.AppContext;

import java.util.UUID;

/** Identifiers of the device: ANDROID_ID, the IMEI where the app may read it, and new random ids. */
public final class DeviceIdUtils {
    private DeviceIdUtils() {
    }

    public static String getAndroidId() {
        Context c = AppContext.getContext();
        String id = c == null ? null : Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getDeviceId() {
        return getAndroidId();
    }

    public static String getDeviceId(Context c) {
        return getAndroidId();
    }

    /** The IMEI, or "" where the platform does not let the app read it. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context c) {
        try {
            TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getImei();
            return imei == null ? "" : imei;
        } catch (SecurityException | UnsupportedOperationException e) {
            return "";
        }
    }

    /** A stable replacement for a missing IMEI: the IMEI if readable, else ANDROID_ID. */
    public static String getFixImei(Context c) {
        String imei = getImei(c);
        return TextUtils.isEmpty(imei) ? getAndroidId() : imei;
    }

    /** A new random id, 32 hex digits. */
    public static String createId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
