/*
 * Builds and parses the JSON strings that carry tracking positions and reads the base position an
 * Activity received through its Intent. It also splices a URL-encoded position into, and back out
 * of, ndaction strings. Most builders funnel into buildPositionJson and log JSONException instead
 * of throwing, returning whatever was filled so far. An instance wraps one Activity and a mutable
 * trackPosition, and sends click positions through AnalyticsReporter, optionally offset by that
 * Activity's base position.
 */
package com.tormelin.analytics;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.commonlib.utils.LogUtils;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackUtils {

    /**
     * ndaction URL 中追踪路径的参数名称
     */
    public static final String TRACK_POSITION_NAME = "TrackPosition";

    /**
     * Evaluates to ",TrackPosition=". splitTrackPosition searches for this exact text and
     * appendTrackPosition inserts it, so both depend on it.
     */
    public static final String TRACK_POSITION_SUFFIX = "," + TRACK_POSITION_NAME + "=";

    /**
     * Returns 0 for a null Activity, a null Intent, or an Intent without a TrackPosition long
     * extra.
     */
    public static long getActivityPosition(Activity activity) {
        if (activity == null)
            return 0;
        Intent intent = activity.getIntent();
        if (intent == null)
            return 0;
        return intent.getLongExtra(TRACK_POSITION_NAME, 0);
    }

    /**
     * Resolves the hosting Activity through ActivityUtils and applies the same fallbacks, so any
     * null along the way yields 0.
     */
    public static long getViewPosition(View view) {
        Activity a = ActivityUtils.getActivity(view);
        return getActivityPosition(a);
    }

    /**
     * Starts at 0, is public, and can also be set through the setter, so resetTrackPosition is not
     * the only writer.
     */
    public long trackPosition;
    private Activity activity;

    public TrackUtils(Activity activity) {
        this.activity = activity;
    }

    public long getTrackPosition() {
        return trackPosition;
    }

    public void setTrackPosition(long trackPosition) {
        this.trackPosition = trackPosition;
    }

    public void resetTrackPosition() {
        trackPosition = 0;
    }

    public void sendPosition(int position) {
        AnalyticsReporter.reportClickPositionId(position);
    }

    /**
     * Adds the Activity's base position to the offset. For example, a base of 100000 and an offset
     * of 5 report 100005; with no base the offset is sent as-is.
     */
    public void sendActivityPosition(long position) {
        long basePosition = getActivityPosition(activity);
        AnalyticsReporter.reportClickPositionId(basePosition + position);
    }

    /**
     * 构建曝光、点击上报数据
     *
     * @param position 客户端事件埋点
     * @param type   类型，1表示书籍，4表示项目
     * @param serial   类型1代表书籍id，类型4代表项目
     * @param moduleName 为空时不写入；类型1代表书籍名字
     * @return 构建曝光、点击上报数据 {@link JSONObject}
     */
    public static JSONObject buildPositionObject(long position, int type, String serial, String moduleName) {
        return buildPositionJson(position, type, serial, moduleName, "");
    }

    /**
     * A null serial is not stored, because org.json's put removes the key for a null value.
     * moduleName and adunitid are skipped when null or empty.
     */
    public static JSONObject buildPositionJson(long position, int type, String serial, String moduleName, String adunitid) {
        JSONObject object = new JSONObject();
        try {
            object.put(TrackConstants.POSITION, position);
            object.put(TrackConstants.TYPE, type);
            object.put(TrackConstants.SERIAL, serial);
            if (!TextUtils.isEmpty(moduleName)) {
                object.put(TrackConstants.MODULE_NAME, moduleName);
            }
            if (!TextUtils.isEmpty(adunitid)) {
                object.put("adunitid", adunitid);
            }
        } catch (JSONException e) {
            LogUtils.logException(e);
        }
        return object;
    }

    /**
     * 构建点击json数据
     *
     * @param position 客户端事件埋点
     * @param keyValues key跟value键值对
     *
     * @return 构建曝光、点击上报数据 {@link JSONObject#toString()}  {@link String}
     */
    public static String buildPositionJsonValues(long position, String... keyValues) {
        JSONObject json = new JSONObject();
        try {
            json.put(TrackConstants.POSITION, position);
            // Reads keyValues as key/value pairs. An odd trailing key has no value and is dropped,
            // so ("a","1","b") gives {"position":p,"a":"1"}.
            for (int i = 0; i < keyValues.length; i += 2) {
                final int j = i + 1;
                if (j < keyValues.length) {
                    // A null key makes put throw JSONException. That exits the whole loop, so the
                    // remaining pairs are lost while earlier ones stay.
                    json.put(keyValues[i], keyValues[j]);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 批量合并 JSON 字符串，形成一个新的 JSON。
     *
     * @param jsonStrings 合并JSON字符串
     * @return 合并后的 JSON 字符串；无法合并时返回最后一个参数
     */
    public static String mergeJsonStrings(String... jsonStrings) {
        // 使用 Map 存储最终合并的 JSON
        Map<String, Object> mergedMap = new HashMap<>();

        // 解析并逐个合并每个 JSON 字符串
        for (String jsonString : jsonStrings) {
            // Null, empty and unparseable strings are skipped. putAll lets later arguments
            // override earlier keys, so merging {"a":1} and {"a":2,"b":3} gives {"a":2,"b":3}.
            try {
                if (TextUtils.isEmpty(jsonString))
                    continue;

                // 解析当前 JSON 字符串为 Map
                Map<String, Object> parsedMap = JSON.parseObject(jsonString, Map.class);
                // 合并至最终 Map
                mergedMap.putAll(parsedMap);
            } catch (Exception e) {
                // 忽略无法解析的字符串
            }
        }

        if (!mergedMap.isEmpty()) {
            try {
                // 将合并后的 Map 转回 JSON 字符串
                return JSON.toJSONString(mergedMap);
            } catch (Exception e) {
            }
        }

        // Reached when nothing parsed into a non-empty map. The last argument is returned raw,
        // which may be null, empty or invalid JSON. Callers must pass at least one string, or
        // index -1 throws ArrayIndexOutOfBoundsException.
        return jsonStrings[jsonStrings.length - 1];
    }

    /**
     * 批量合并 JSON 字符串，形成一个新的 JSONMap。
     *
     * @param jsonStrings 合并JSON字符串
     * @return 合并后的 Map
     */
    @SuppressWarnings("rawtypes")
    public static Map mergeJsonMap(String... jsonStrings) {
        // 使用 Map 存储最终合并的 JSON
        Map<String, Object> mergedMap = new HashMap<>();

        // 解析并逐个合并每个 JSON 字符串
        for (String jsonString : jsonStrings) {
            // Same merge rules as mergeJsonStrings, but the result is the map itself, which is
            // empty when nothing parsed.
            try {
                if (TextUtils.isEmpty(jsonString))
                    continue;

                // 解析当前 JSON 字符串为 Map
                Map<String, Object> parsedMap = JSON.parseObject(jsonString, Map.class);
                // 合并至最终 Map
                mergedMap.putAll(parsedMap);
            } catch (Exception e) {
                // 忽略无法解析的字符串
            }
        }

        // Never null, and it never falls back to an input string.
        return mergedMap;
    }


    /**
     * 从 JSON 格式字符串中解析 position 字段。
     *
     * @param json JSON 字符串
     * @return position 值，默认为 0
     */
    public static long parsePosition(String json) {
        long position = 0L;

        try {
            JSONObject jsonObject = new JSONObject(json);
            // A missing position key yields 0. Invalid JSON is logged and also yields 0, so 0 does
            // not distinguish a real value from a failure.
            position = jsonObject.optLong(TrackConstants.POSITION, 0L);
        } catch (JSONException e) {
            LogUtils.logException(e);
        }

        return position;
    }

    /**
     * 构建带缓存标记的上报数据
     *
     * @param position 客户端事件埋点
     * @param moduleName 模块或者栏目
     * @param adunitid   adUnitId
     * @param serial   序号
     * @param prepareCache 写入 prepare_cache 字段的值
     * @return 上报数据 {@link String}
     */
    public static String buildCachedPosition(long position, String moduleName, String adunitid, int serial, boolean prepareCache) {
        // 位置、模块、广告位、序号
        JSONObject json = buildPositionJson(position, 6, String.valueOf(serial), moduleName, adunitid);
        // buildPositionJson above fixes type at 6 and turns serial into text, so serial 3 becomes
        // "3". prepare_cache is then added as a JSON boolean.
        try {
            json.put("prepare_cache", prepareCache);
        } catch (Throwable e) {
            LogUtils.logException(e);
        }
        return json == null ? "" : json.toString();
    }
    /**
     * Same as buildCachedPosition with prepare_cache set to false.
     */
    public static String buildCachedPositionDefault(long position, String moduleName, String adunitid, int serial) {
        return buildCachedPosition(position, moduleName, adunitid, serial, false);
    }

    public static String buildModuleJson(String moduleName) {
        JSONObject json = new JSONObject();
        try {
            // A null moduleName removes the key, so the result is "{}".
            json.put("modulename", moduleName);
        } catch (JSONException e) {
            LogUtils.logException(e);
        }
        return json.toString();
    }

    /**
     * Passes an empty moduleName, so the result carries only position, type and serial.
     */
    public static String buildTypedPosition(long position, int type, String serial) {
        return buildPositionString(position, type, serial, "");
    }

    /**
     * Fixes type at 1, the book type in buildPositionObject's docs.
     */
    public static String buildBookPosition(long position, String serial, String moduleName) {
        return buildPositionString(position, 1, serial, moduleName);
    }

    /**
     * Fixes type at 4, the item type in buildPositionObject's docs.
     */
    public static String buildItemPosition(long position, String serial) {
        return buildTypedPosition(position, 4, serial);
    }

    public static String buildPositionString(long position, int type, String serial, String moduleName) {
        return buildPositionJson(position, type, serial, moduleName, "").toString();
    }

    /**
     * Writes only position and modulename. A null moduleName drops that key and leaves
     * {"position":p}.
     */
    public static String buildPositionModule(long position, String moduleName) {
        JSONObject json = new JSONObject();
        try {
            json.put(TrackConstants.POSITION, position);
            json.put(TrackConstants.MODULE_NAME, moduleName);
        } catch (JSONException e) {
            LogUtils.logException(e);
        }
        return json.toString();
    }

    public static String buildJsonFromArrays(String[] keys, Object[] values) {
        // Null arrays or arrays of unequal length give "" rather than "{}".
        if (keys == null || values == null || keys.length != values.length) {
            return "";
        }

        JSONObject jsonObject = new JSONObject();
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            Object value = values[i];
            // The try sits inside the loop, so a null key is logged and skipped while the other
            // pairs are still written.
            try {
                jsonObject.put(key, value);
            } catch (JSONException e) {
                LogUtils.logException(e);
            }
        }
        return jsonObject.toString();
    }

    public static String[] splitTrackPosition(String url) {

        String regex = TrackUtils.TRACK_POSITION_SUFFIX;
        // url must not be null. Only the first occurrence of the suffix is used.
        int index = url.indexOf(regex);

        String[] matchedStrings = new String[2];
        if (index > -1) {
            // Everything after the suffix is URL-decoded, including any closing text. For example,
            // "ndaction:open(abc,TrackPosition=%7B%7D)" splits into "ndaction:open(abc" and "{})".
            // Without the suffix, the second element stays null.
            matchedStrings[1] = URLDecoder.decode(url.substring(index + regex.length()));
            url = url.substring(0, index);
        }
        matchedStrings[0] = url;
        return matchedStrings;
    }

    public static String appendTrackPosition(String actionContent, String trackPosition) {
        if (actionContent == null) {
            return "";
        }

        // Strings that are not ndaction URLs are returned untouched.
        if (!actionContent.startsWith("ndaction:")) {
            return actionContent;
        }

        // Already tagged strings are returned as they are, so repeated calls do not stack
        // positions.
        if (actionContent.contains(TRACK_POSITION_SUFFIX)) {
            return actionContent;
        }

        // Inserts before the last ")", so "ndaction:open(abc)" with "{}" becomes
        // "ndaction:open(abc,TrackPosition=%7B%7D)". actionContent must contain ")" and
        // trackPosition must not be null.
        int n = actionContent.lastIndexOf(")");
        return actionContent.substring(0, n) + TRACK_POSITION_SUFFIX + URLEncoder.encode(trackPosition) + actionContent.substring(n);
    }

    public static class PositionPlaceholder {
    }

}
