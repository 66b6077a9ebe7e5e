/*
 * Static facade that turns app events, errors, exposures, clicks, durations and user data into
 * calls on the Analytics singleton. initAnalytics registers the build, app, channel and user super
 * properties with Analytics.init, then sets the initialized flag. Error reporters collect a
 * message, the PathRecorder path stack and extra fields into a map or JSON, then funnel into
 * reportEvent, reportJsonEvent or reportBizEvent. Ad errors are routed to a plain or a business
 * event by their error code and by whether the user saw them. Click, exposure and duration
 * reporters filter their input before forwarding it.
 */
package com.tormelin.analytics;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;
import com.tormelin.advertise.AdvertiseError;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.common.PropertyKeys;
import com.tormelin.common.record.PathRecorder;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.Preferences;
import com.tormelin.commonlib.analytics.Analytics;
import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.commonlib.common.AppConfig;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.user.UserManager;
import com.tormelin.commonlib.utils.AppPrefs;
import com.tormelin.commonlib.utils.LocaleUtils;
import com.tormelin.commonlib.utils.TestConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class AnalyticsReporter {
    /**
     * Set to true only at the end of initAnalytics, after Analytics.init returns. It is volatile,
     * so other threads see the change without locking.
     */
    public static volatile boolean initialized = false;

    public static void reportTypesetError(Throwable ee, HashMap<String, Object> param) {
        TestConfig.getInstance().isDebug();
        // A null map is replaced with a new one, so callers such as reportTypesetException can
        // pass none. A non-null map is changed in place by adding an exception entry that holds
        // the full stack trace.
        if (param == null) {
            param = new HashMap<>();
        }
        param.put("exception", Log.getStackTraceString(ee));
        reportEvent("TypesetError", param);
    }

    public static void reportSendId(String sendId) {
        Map<String, String> params = new HashMap<>();
        params.put("sendid", sendId);
        // The id is sent as a send-id property, and flush is called right after it is set.
        Analytics.getInstance().setSendIdProperties(params);
        Analytics.getInstance().flush();
    }

    public static void reportUserInfo(UserInfoData userInfo, String sessionId) {
        // A null user is ignored. Session id, user id, avatar, frame, nick name and account are
        // copied even when they are null.
        if (userInfo != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put(PropertyKeys.SESSION_ID, sessionId);
            params.put(PropertyKeys.USER_ID, String.valueOf(userInfo.userId));
            params.put(PropertyKeys.HEAD_IMG, userInfo.userHeadImg);
            params.put(PropertyKeys.HEAD_FRAME, userInfo.headFrameUrl);
            params.put(PropertyKeys.NICK_NAME, userInfo.nickName);
            params.put("account", userInfo.account);
            int landId;
            // The language id comes from shared preferences under LocaleUtils.KEY_LANG_ID. It
            // falls back to AppConfig.langId both when the key is absent and when reading throws.
            try {
                landId = Preferences.getSharedPreferences().getInt(LocaleUtils.KEY_LANG_ID, AppConfig.langId);
            } catch (Exception e) {
                landId = AppConfig.langId;
            }
            params.put("landId", String.valueOf(landId));
            Analytics.getInstance().setUserProperties(params);
        }
    }

    /**
     * 是否跳过广告错误：REWARDED_VIDEO/3/4001
     *
     * @param bizErrorCode {@link AdvertiseError#errorCode}
     * @param bizAdType {@link AdvertiseError#adType}
     * @param adSdkType {@link AdvertiseError#adSdkType}
     * @return boolean
     */
    private static boolean shouldSkipAdError(int bizErrorCode, AdType bizAdType, AdSdkType adSdkType) {
        // Rewarded-video errors never return true, whatever the SDK or code. For other ad types,
        // only AdSdkType.ADMOB with code 3 and AdSdkType.TOP_ON with code 4001 return true. For
        // example, a banner error 3 from ADMOB gives true, while the same code on a rewarded video
        // gives false.
        if (bizAdType == AdType.REWARDED_VIDEO) {
            return false;
        } else if ((adSdkType == AdSdkType.ADMOB && bizErrorCode == 3) || (adSdkType == AdSdkType.TOP_ON && bizErrorCode == 4001)) {
            return true;
        }
        return false;
    }

    @NonNull
    private static String getAdSdkName(AdSdkType adSdkType) {
        String bizAdsType;
        // The three known SDK types map to fixed labels, and any other type uses its enum name.
        // adSdkType must be non-null, because the last branch calls name() on it.
        if (adSdkType == AdSdkType.ADMOB) {
            bizAdsType = "Admob";
        } else if (adSdkType == AdSdkType.TOP_ON) {
            bizAdsType = "Topon";
        } else if (adSdkType == AdSdkType.MAX) {
            bizAdsType = "Max";
        } else {
            bizAdsType = adSdkType.name();
        }
        return bizAdsType;
    }


    public static void initAnalytics(Application context) {
        HashMap<String, String> superProperties = new HashMap<>();
        superProperties.put(PropertyKeys.VERSION, String.valueOf(AppContext.version));
        superProperties.put(PropertyKeys.APP_ID, ResourceExtractor.getString(com.tormelin.commonlib.R.string.service_app_id));
        superProperties.put(PropertyKeys.PRODUCT_ID, String.valueOf(AppConfig.productX));
        // The client type is always sent as the string "2".
        superProperties.put(PropertyKeys.CLIENT_TYPE, String.valueOf(2));
        superProperties.put(PropertyKeys.PROTOCOL_VERSION, String.valueOf(AppConfig.protocolVersion));
        superProperties.put(PropertyKeys.LANG_ID, String.valueOf(ResourceExtractor.getInteger(com.tormelin.commonlib.R.integer.langid)));
        superProperties.put(PropertyKeys.CHANNEL, ActivityUtils.getChannel(context));
        superProperties.put(PropertyKeys.MERCHANDISE_ID, String.valueOf(ResourceExtractor.getInteger(com.tormelin.commonlib.R.integer.merchandise_id)));

        UserInfoData userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo != null) {
            // uid is added only for a positive user id. account, nick name and avatar are copied
            // even when null. When there is no user at all, these keys are left out.
            if (userInfo.userId > 0) {
                superProperties.put("uid", String.valueOf(userInfo.userId));
            }
            superProperties.put("account", userInfo.account);
            superProperties.put("nickName", userInfo.nickName);
            superProperties.put("headImg", userInfo.userHeadImg);
        }

        superProperties.put("sessionId", AppPrefs.getInstance().getSession());
        Analytics.getInstance().init(context, superProperties);

        // The flag is raised only after init returns. If any step above throws, it stays false.
        initialized = true;
    }

    private static void reportAdError(int bizErrorCode, String bizErrorMsg, String bizMsg, String adUnit, AdSdkType adSdkType,
                                      AdType bizAdType, String bizPosition, boolean userAware) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("bizErrorCode", bizErrorCode);
        param.put("bizErrorMsg", bizErrorMsg);
        param.put("bizMsg", bizMsg);
        param.put("bizUnitId", adUnit);
        String bizAdsType = getAdSdkName(adSdkType);
        param.put("bizAdsType", bizAdsType);
        param.put("bizPosition", bizPosition);

        // The generic codes (unknown, timeout, cancelled, no network) and the SDK cases from
        // shouldSkipAdError count as known errors.
        boolean knownError = bizErrorCode == AdvertiseError.CODE_UNKNOWN
                || bizErrorCode == AdvertiseError.CODE_TIMEOUT
                || bizErrorCode == AdvertiseError.CODE_CANCELLED
                || bizErrorCode == AdvertiseError.CODE_NO_NETWORK
                || shouldSkipAdError(bizErrorCode, bizAdType, adSdkType);
        // Known errors, and any error the user was not aware of, go out as a plain AdMobAdError
        // event. Only other errors the user saw become a business event, with the error message as
        // message and the path stack as referer. For example, a timeout is sent as a plain event
        // even when userAware is true.
        if (knownError || (!userAware)) {
            reportEvent("AdMobAdError", param);
        } else {
            reportBizEvent("AdMobAdError", bizErrorMsg, "", PathRecorder.getInstance().getPathStack(), "", param);
        }
    }

    public static void reportAppError(String msg, JSONObject extendJO) {
        // Any failure while building or sending the event is swallowed, so reporting an error
        // never throws to the caller.
        try {
            JSONObject params = new JSONObject();
            params.put("msg", msg);
            params.put("pathstack", PathRecorder.getInstance().getPathStack());
            if (extendJO != null) {
                // Extension keys are copied after msg and pathstack. An extension key named msg or
                // pathstack therefore replaces the built-in value.
                for (Iterator<String> it = extendJO.keys(); it.hasNext(); ) {
                    String key = it.next();
                    params.put(key, extendJO.get(key));
                }
            }
            reportJsonEvent("AppError", params);
        } catch (Throwable ignore) {
        }
    }

    public static void reportNativeCrash(String msg) {
        // Same shape as reportAppError, without extension fields and under its own event name.
        // Failures are swallowed.
        try {
            JSONObject params = new JSONObject();
            params.put("msg", msg);
            params.put("pathstack", PathRecorder.getInstance().getPathStack());
            reportJsonEvent("CDNativeCrash", params);
        } catch (Throwable ignore) {
        }
    }

    public static void reportNativeGuard(String code) {
        // Sends the guard code with the current path stack. Any failure is swallowed.
        try {
            JSONObject params = new JSONObject();
            params.put("code", code);
            params.put("pathstack", PathRecorder.getInstance().getPathStack());
            reportJsonEvent("CDNativeGuard", params);
        } catch (Throwable ignore) {
        }
    }

    @MainThread
    public static void reportClickPosition(String position) {
        // Empty or null positions are dropped before any other work.
        if (TextUtils.isEmpty(position)) {
            return;
        }
        if (TestConfig.getInstance().isDebug()) {
            new StringBuilder().append("reportClickPosition:").append(position);
        }
        String lowerPosition = position.toLowerCase();
        // Only positions that contain "position" in any letter case are forwarded. For example,
        // "HomePosition_3" passes while "banner_3" is dropped, and the original casing is what
        // gets reported.
        if (!lowerPosition.contains("position")) {
            return;
        }
        Analytics.getInstance().reportClickPosition(position);
    }

    @MainThread
    public static void reportClickPositionId(long position) {
        if (TestConfig.getInstance().isDebug()) {
            new StringBuilder().append("reportClickPosition:").append(position);
        }
        // Forwards the numeric position id with no filtering.
        Analytics.getInstance().reportClickPositionId(position);
    }

    @MainThread
    public static void reportExposureList(long position, ArrayList<String> valueList) {
        if (TestConfig.getInstance().isDebug()) {
            new StringBuilder().append("reportExposure:").append(position).append("->").append(valueList);
        }
        // Forwards the position and its value list unchanged.
        Analytics.getInstance().reportExposure(position, valueList);
    }

    @MainThread
    public static void reportExposureByKey(String position, ArrayList<String> valueList) {
        if (TestConfig.getInstance().isDebug()) {
            new StringBuilder().append("reportExposure:").append(position).append("->").append(valueList);
        }
        Analytics.getInstance().reportExposureByKey(position, valueList);
    }

    /** The TrackPosition of a link, reported as that position's exposure with the given values. */
    @MainThread
    public static void reportTrackPosition(String trackPosition, ArrayList<Object> valueList) {
        ArrayList<String> values = new ArrayList<>();
        // Each value is converted with String.valueOf, so a null element becomes the text "null"
        // instead of being skipped. A null list throws here.
        for (Object value : valueList) values.add(String.valueOf(value));
        reportExposureByKey(trackPosition, values);
    }

    public static void reportNetworkError(String url, int statusCode, String msg, String refer, Throwable ee) {
        // The HTTP status goes under bizErrorCode and the referring action under bizActionId. The
        // throwable's stack trace becomes bizContent, and the path stack becomes the referer.
        HashMap<String, Object> param = new HashMap<>();
        param.put("bizUrl", url);
        param.put("bizErrorCode", statusCode);
        param.put("bizActionId", refer);
        reportBizEvent("NetworkError", msg, Log.getStackTraceString(ee), PathRecorder.getInstance().getPathStack(), "", param);
    }

    // 主动刷新发送数据
    public static void flushEvents() {
        Analytics.getInstance().flush();
    }

    public static void reportAdvertiseError(AdvertiseError error, String position) {
        // Treats the error as one the user saw, so an unrecognised code becomes a business event.
        reportAdvertiseErrorWithAwareness(error, position, true);
    }

    public static void reportAdvertiseErrorWithAwareness(AdvertiseError error, String position, boolean userAware) {
        // A null error is ignored.
        if (error == null) {
            return;
        }
        reportAdError(error.errorCode, error.errorMessage, error.getDetail(),
                error.placementName, error.sdkType, error.adType, position, userAware);
    }

    public static void reportBizEvent(String bizType, String bizMsg, String bizContent, String bizReferer,
                                      String bizInPageOperation, HashMap<String, Object> param) {
        Analytics.getInstance().reportBizEvent(bizType, bizMsg, bizContent, bizReferer, bizInPageOperation, param);
    }

    public static void reportClientException(String bizMsg, String bizContent, String bizReferer, String bizInPageOperation,
                                             HashMap<String, Object> param) {
        // The same as reportBizEvent, with the business type fixed to ClientException.
        reportBizEvent("ClientException", bizMsg, bizContent, bizReferer, bizInPageOperation, param);
    }

    public static void reportErrorMessage(String msg) {
        // Reports the message as an AppError with no extension fields. Any throwable is caught
        // here as well.
        try {
            reportAppError(msg, null);
        } catch (Throwable ignore) {
        }
    }

    public static void reportTypesetException(Throwable ee) {
        reportTypesetError(ee, null);
    }

    public static void reportException(Throwable ee) {
        // The throwable is reported as its full stack-trace text, not as its short message.
        String msg = Log.getStackTraceString(ee);
        reportErrorMessage(msg);
    }

    @MainThread
    public static void reportDuration(long position, int tagType, long duration) {
        reportDurationWithParams(position, tagType, duration, null);
    }

    public static void reportDuration(long position, int tagType, long duration, HashMap extend) {
        reportDurationWithParams(position, tagType, duration, extend);
    }

    @MainThread
    public static void reportDurationWithParams(long position, int tagType, long duration, HashMap extend) {
        // Only durations in (0, 60000] are forwarded: 0 and 60001 are dropped, while 60000 is
        // kept. extend may be null, as it is in the three-argument overload.
        if (duration > 0 && duration <= 60000) {
            Analytics.getInstance().reportDuration(position, tagType, duration, extend);
        }
    }

    public static void reportEvent(String eventType, Map<String, Object> param) {
        // All map-based events, including TypesetError and the plain AdMobAdError, end here.
        Analytics.getInstance().onEvent(eventType, param);
    }

    public static void reportJsonEvent(String eventType, JSONObject param) {
        Analytics.getInstance().onJsonEvent(eventType, param);
    }

    public static void reportLangResourceError(Throwable ee, String resourceName) {
        // The exception stack goes in the message slot and the resource name in the content slot,
        // with empty referer and operation and null params.
        reportBizEvent("LangResourceError", Log.getStackTraceString(ee), resourceName, "", "", null);
    }

    public static void reportStop() {
        Analytics.getInstance().stop();
    }

    public static void setUserId(String userId) {
        Analytics.getInstance().setUserId(userId);
    }

    private static String TAG = "AnalyticsSa";

    public static final boolean DEBUG_ENABLED = false;
}
