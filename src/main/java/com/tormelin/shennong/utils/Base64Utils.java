package com.tormelin.shennong.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Base64 form of a request body (UTF-8, one line). */
public final class Base64Utils {

    public static String encodeData(String data) {
        return Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
