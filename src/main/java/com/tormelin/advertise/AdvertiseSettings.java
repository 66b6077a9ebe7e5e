/*
 * Tunables for ad caching and loading. MAX_CACHE_SIZE caps AdvertiseCache, and timeoutSeconds is
 * both the reward preload timeout and the cutoff after which late load callbacks are ignored.
 */
package com.tormelin.advertise;

public class AdvertiseSettings {
    public static final String LOG_TAG = "ADVERTISE_LOG";

    public static final int MAX_CACHE_SIZE = 3;
    public static final String KEY_USE_CACHE_ONLY = "KEY_USE_ADVERTISE_CACHE_ONLY";
    public static final String KEY_REQUEST_RECURSIVE = "KEY_ADVERTISE_REQUEST_SUPPORT_RECURSIVE";

    public static int cacheSeconds = 30;
    public static int timeoutSeconds = 120;//激励广告一次预加载超时时间
    public static boolean useCacheOnly = false;
    public static boolean requestRecursive = false;
    public static boolean reportPreload = false;
    public static String POS_KEY = "pos_key";
    public static String KEY_REPORT_PRELOAD = "key_ad_report_preload";
}
