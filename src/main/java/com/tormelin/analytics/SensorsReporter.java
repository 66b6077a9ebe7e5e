/*
 * Groups static report entry points that take an SaApi handle plus event data. That data comes as
 * an object, map, JSONObject, view or list, mostly with a position and often with cache and
 * live-fetch flags, a ReportType, a payload and a ParamProvider. Every method body shown here is
 * empty, so each call returns at once without reading its arguments, and the class keeps no state.
 */
package com.tormelin.analytics;

import android.view.View;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Declared final and holding only static methods, so callers use it without subclassing or holding
 * an instance.
 */
public final class SensorsReporter {

    public static void reportObjectEvent(SaApi api, int position, @NonNull Object obj, boolean cache, boolean fetchLive, ReportType type, final Object payload, final ParamProvider paramProvider) {
    }

    public static void reportMapEvent(SaApi api, int position, @NonNull Object obj, Map extraMap, ReportType type, final Object payload, final ParamProvider paramProvider) {
    }

    /**
     * Takes both a position and a subPosition, plus a trackGroup flag, unlike the single-position
     * object overload above.
     */
    public static void reportElementEvent(SaApi api, int position, int subPosition, @NonNull Object obj, boolean cache, boolean fetchLive, boolean trackGroup, ReportType type, final Object payload, final ParamProvider paramProvider) {
    }

    public static void reportFlaggedEvent(SaApi api, int position, @NonNull Object obj, boolean cache, boolean fetchLive, boolean trackFlag, ReportType type, final Object payload, final ParamProvider paramProvider) {
    }

    public static void reportPositionEvent(SaApi api, int position, int subPosition, @NonNull Object obj, boolean cache, boolean fetchLive, ReportType type, final Object payload, final ParamProvider paramProvider) {
    }

    public static void reportStatusEvent(SaApi api, int position, @NonNull Object obj, boolean cache, boolean fetchLive, ReportType type, final Object payload, final ParamProvider paramProvider) {
    }

    public static void reportCountEvent(SaApi api, int position, Object obj, boolean cache, boolean fetchLive, ReportType type, final Object payload, final ParamProvider paramProvider) {
    }

    /**
     * Here type is a plain int rather than a ReportType, and the event source is a View instead of
     * a data object.
     */
    public static void reportViewEvent(SaApi api, View view, int type) {
    }

    public static void reportTypedEvent(SaApi api, final int position, Object obj, final boolean cache, ReportType type, boolean trackDefault, final Object payload, final ParamProvider paramProvider) {
    }

    /**
     * Takes no position or object; the ParamProvider is its only data argument.
     */
    public static void reportCallbackEvent(SaApi api, int type, ParamProvider iCallback) {
    }

    public static void reportClickWithParams(SaApi api, int position, Object obj, boolean cache, boolean fetchLive, ReportType type, final Object payload, final ParamProvider paramProvider) {
    }

    public static void reportObjectOnly(SaApi api, int position, Object obj) {
    }

    public static void reportFlagEvent(SaApi api, int position, boolean enable) {
    }

    /**
     * From here the JSON overloads take org.json's JSONObject, not the fastjson JSON class used
     * elsewhere in the package, and a String position rather than an int.
     */
    public static void reportRechargeEvent(final SaApi api, final JSONObject rechargeData, final String position) {
    }

    public static void reportPushEvent(final SaApi api, final JSONObject pushData, final String position) {
    }

    public static void reportDialogEvent(final SaApi api, @NonNull final JSONObject dialogData, final String position) {
    }

    public static void reportBannerEvent(final SaApi api, @NonNull final JSONObject bannerData, final String position) {
    }

    public static void reportJsonOnly(SaApi api, final JSONObject obj) {
    }

    public static void reportShareEvent(SaApi api, final JSONObject jsonObject, String eventName) {
    }

    public static void reportLoginEvent(final SaApi api, final JSONObject loginData, final String position) {
    }

    public static void reportTaskEvent(final SaApi api, final JSONObject taskData, final String position) {
    }

    public static void reportAdEvent(final SaApi api, final JSONObject adData, final String position) {
    }

    public static void reportOrderEvent(final SaApi api, final JSONObject orderData, final String position) {
    }

    public static void reportJsonWithPosition(final SaApi api, final JSONObject data, final String position) {
    }

    public static void reportJsonEvent(final SaApi api, final JSONObject jsonObject) {
    }

    public static void reportMapData(SaApi api, final Map data) {
    }

    public static void reportObjectString(SaApi api, Object obj, int type, String position) {
    }

    /**
     * Both the HashMap here and the ArrayList and Map parameters elsewhere are raw types, so their
     * element types go unchecked.
     */
    public static void reportTimedEvent(final SaApi api, final long times, final int type, final long time, final HashMap position) {
    }

    public static void reportNameEvent(final SaApi api, String position) {
    }

    public static void reportDurationEvent(final SaApi api, long duration) {
    }

    public static void reportBookEvent(SaApi api, @NonNull JSONObject obj, String position) {
    }

    public static void reportChapterEvent(SaApi api, @NonNull JSONObject obj, String position) {
    }

    public static void reportReadEvent(SaApi api, @NonNull JSONObject obj, String position) {
    }

    public static void reportPageEvent(SaApi api, @NonNull JSONObject obj, String position) {
    }

    public static void reportSearchEvent(SaApi api, @NonNull JSONObject obj, String position) {
    }

    /**
     * This and the following named overloads take the event name as an explicit argument, whereas
     * most methods above identify the event by a position.
     */
    public static void reportNamedMap(SaApi api, String eventName, final Map properties) {
    }

    public static void reportNamedJson(SaApi api, String eventName, final JSONObject obj) {
    }

    public static void reportListEvent(SaApi api, long times, ArrayList position) {
    }

    public static void reportNamedList(SaApi api, String eventName, ArrayList position) {
    }

}
