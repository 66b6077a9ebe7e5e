/*
 * Builds request URLs for the app's server from a map of session, device, locale, user and config
 * values. Each constructor fills the map through initParams. Callers then add or replace entries
 * with putParam or its aliases and call buildUrlForTag, which adds the action id, keeps any query
 * the base url carries and passes the joined query to UrlSign.a. buildUrl instead refills the map
 * and appends it to a given url. The default base url and the cached app id are static, so every
 * builder shares them.
 */
package app.net;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.common.UrlSign;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.Preferences;
import com.tormelin.commonlib.R;
import com.tormelin.commonlib.common.AppConfig;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.user.UserManager;
import com.tormelin.commonlib.utils.AppPrefs;
import com.tormelin.commonlib.utils.AppVersionUtils;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.commonlib.utils.DeviceIdUtils;
import com.tormelin.commonlib.utils.LocaleUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.extend.data.IndexedStringProvider;
import com.tormelin.net.utils.TimeZoneUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class RequestUrlBuilder implements IndexedStringProvider {
    /**
     * Read at each buildUrlForTag call, so setDefaultBaseUrl also affects builders already
     * created; used when an instance has no base url of its own.
     */
    private static String DEFAULT_BASE_URL = AppConfig.backupHostUrl;
    private static String cachedAppId = null;
    /**
     * A HashMap, so the query follows hash order, not insertion order, and a key put twice keeps
     * its last value.
     */
    private Map<String, Object> params;
    private Context context;
    private String baseUrl;
    /**
     * Field initializers run before the constructor body, so this is already set when initParams
     * sends it as "ver".
     */
    private int clientVersion = AppConfig.protocolVersion;

    public RequestUrlBuilder(Context context) {
        this(context, true);
    }

    public RequestUrlBuilder(Context context, boolean useJson) {
        // Created before initParams writes into it; useJson only decides whether showjson=1 is
        // sent.
        params = new HashMap<String, Object>();
        this.context = context;

        initParams(context, useJson);
    }

    /**
     * Caches the resource string; while the resource reads null, nothing is cached and each call
     * reads it again.
     */
    private static String readAppId() {
        if (cachedAppId != null) {
            return cachedAppId;
        }

        return cachedAppId = ResourceExtractor.getString(R.string.service_app_id);
    }

    public RequestUrlBuilder() {
        this(AppContext.context);
    }

    public RequestUrlBuilder(boolean useJson) {
        this(AppContext.context, useJson);
    }

    public static void setDefaultBaseUrl(String baseUrl) {
        DEFAULT_BASE_URL = baseUrl;
    }

    public String buildUrlWithVersion(Context context, String url) {
        return buildUrl(context, url, true);
    }

    /**
     * Builds a separate JSON string of device, session and user data from AppContext.context,
     * timestamped on each call. Only device2 is URL-encoded, and any failure is rethrown as a
     * RuntimeException.
     */
    public static String buildDeviceInfoJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sid", AppPrefs.getInstance().getSession());
            jsonObject.put("appver", AppVersionUtils.getAppVersion(AppContext.context));
            jsonObject.put("corever", 2);
            DisplayMetrics display = AppContext.context.getResources().getDisplayMetrics();
            jsonObject.put("sw", display.widthPixels);
            jsonObject.put("sh", display.heightPixels);
            jsonObject.put("chl", AppContext.channel);
            jsonObject.put("locale", LocaleUtils.getLanguage());
            jsonObject.put("mt", "4");
            jsonObject.put("idfa", AppConfig.channelId);
            jsonObject.put("osver", android.os.Build.VERSION.RELEASE);
            jsonObject.put("androidid", DeviceIdUtils.getAndroidId());
            jsonObject.put("x", AppConfig.productX);
            jsonObject.put("guid", AppPrefs.getUuid());
            jsonObject.put("device", Build.MODEL);
            jsonObject.put("timestamp", System.currentTimeMillis());
            jsonObject.put("utcoffset", TimeZoneUtils.getUtcOffset());
            jsonObject.put("device2", URLEncoder.encode(Build.DEVICE, "utf-8"));
            jsonObject.put("build", Build.ID);

            UserInfoData userInfo = UserManager.getInstance().getUserInfo();
            if (userInfo != null) {
                jsonObject.put("userid", userInfo.userId);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return jsonObject.toString();
    }

    /**
     * Joins every entry as key=value& with keys as they are and values URL-encoded (a null value
     * gives "key="), then drops the final "&". initParams always puts entries, so there is one to
     * drop.
     */
    private String buildQueryString() {
        Set<Map.Entry<String, Object>> entrys = params.entrySet();
        Iterator<Map.Entry<String, Object>> iterator = entrys.iterator();
        Map.Entry<String, Object> entry = null;
        StringBuffer sb = new StringBuffer();
        while (iterator.hasNext()) {
            entry = iterator.next();
            sb.append(entry.getKey());
            sb.append("=");
            if (entry.getValue() != null) {
                sb.append(URLEncoder.encode(entry.getValue().toString()));
            }
            sb.append("&");
        }

        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    /**
     * Clears the map first, so anything put earlier is lost; buildUrl calls this again and so
     * discards parameters added before it.
     */
    private void initParams(Context context, boolean useJson) {
        params.clear();

        params.put("sid", AppPrefs.getInstance().getSession());
        params.put("chl", AppContext.channel);
        params.put("guid", AppPrefs.getUuid());
        params.put("mt", "4");
        params.put("pt", "2");
        params.put("imei", DeviceIdUtils.getImei(context));
        params.put("ver", clientVersion);
        params.put("x", AppConfig.productX);
        params.put("xguid", AppPrefs.generateUuid());

        // The same Android id is sent under two keys.
        String s = DeviceIdUtils.getAndroidId();

        params.put("AndroidIdForDeviceGUID", s);
        params.put("UniqueCdReaderId", s);

        // Sent only when non-empty; this read uses AppContext.context, not the context argument.
        String harmfulIMEI = DeviceIdUtils.getFixImei(AppContext.context);
        if (!TextUtils.isEmpty(harmfulIMEI)) {
            params.put("fiximei", harmfulIMEI);
        }

        params.put("corever", 2);
        params.put("appver", AppVersionUtils.getAppVersion(context));
        params.put("sysreleasever", android.os.Build.VERSION.RELEASE);
        params.put("device", Build.MODEL);
        if (useJson) {
            params.put("showjson", 1);
        }

        putParam("configVer", AppConfig.configVersion);
        putParam("syslanguage", LocaleUtils.getLanguage());

        // Screen size and density are optional: if reading the display metrics throws, sh, sw and
        // density are left out.
        try {
            DisplayMetrics display = context.getResources().getDisplayMetrics();
            putParam("sh", display.heightPixels);
            putParam("sw", display.widthPixels);
            putParam("density", display.density);
        } catch (Throwable ignored) {
        }
        int langId;
        // A stored language id is kept only if LocaleUtils.findLanguage knows it. An unknown id,
        // or a failing preferences read, sends AppConfig.langId instead.
        try {
            langId = Preferences.getPreferences().getInt(LocaleUtils.KEY_LANG_ID,
                    AppConfig.langId);
            if (LocaleUtils.findLanguage(langId) == null) {
                langId = AppConfig.langId;
            }
        } catch (Exception e) {
            langId = AppConfig.langId;
        }

        putParam("LangId", langId);

        String appId = readAppId();
        if (!TextUtils.isEmpty(appId)) {
            putParam("UniqueAppId", appId);
        }

        putParam("UtcOffset", ClickUtils.getUtcOffset());

        // User fields are sent only when UserManager has user info; userid and uid carry the same
        // id.
        UserInfoData userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo != null) {
            putParam("userid", userInfo.userId);
            putParam("uid", userInfo.userId);
            putParam("nickname", userInfo.nickName);
        }

        // idfa is always present, with an empty value when there is no channel id.
        if (!TextUtils.isEmpty(AppConfig.channelId)) {
            putParam("idfa", AppConfig.channelId);
        } else {
            putParam("idfa", "");
        }

        if (!TextUtils.isEmpty(AppConfig.analyticsId)) {
            putParam("sendid", AppConfig.analyticsId);
        }
    }

    /**
     * Returns a map holding only sendid, or an empty map when analyticsId is empty.
     */
    public static LinkedHashMap<String, Object> buildSendIdParams(Context context) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(AppConfig.analyticsId)) {
            params.put("sendid", AppConfig.analyticsId);
        }
        return params;
    }

    /**
     * Replaces any existing value, so callers can override what initParams put.
     */
    public void putParam(String key, Object value) {
        params.put(key, value);
    }

    // The same under the names some callers use.
    public void appendParam(String key, Object value) {
        putParam(key, value);
    }

    public void addParam(String key, Object value) {
        putParam(key, value);
    }

    public void append(String key, Object value) {
        putParam(key, value);
    }

    public void put(String key, Object value) {
        putParam(key, value);
    }

    public void appendExtData(String strExtData) {
        setExtData(strExtData);
    }

    public String buildUrl(int tag) {
        return buildUrlForTag(tag);
    }

    public String build(int tag) {
        return buildUrlForTag(tag);
    }

    public String getBuildUrl(int tag) {
        return buildUrlForTag(tag);
    }

    public void putAllParams(Map params) {
        this.params.putAll(params);
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getDefaultUrl() {
        return buildUrlForTag(0);
    }

    @NonNull
    @Override
    public String getString(int tag) {
        // Tag 0 goes through getDefaultUrl, which is buildUrlForTag(0), so both branches give
        // buildUrlForTag(tag).
        if (tag == 0) {
            return getDefaultUrl();
        } else {
            return buildUrlForTag(tag);
        }
    }

    /**
     * Returns "" for a null or empty url. Otherwise it refills the map without showjson, drops ver
     * unless asked to keep it, and appends each parameter missing from the url's own query. For
     * example, "h/p?sid=7" gets "&" and then every parameter except sid.
     */
    public String buildUrl(Context context, String url, boolean needVersionParam) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        initParams(context, false);
        if (!needVersionParam) {
            params.remove("ver");
        }

        StringBuffer sb = new StringBuffer(url);
        sb.append(url.contains("?") ? "&" : "?");

        Set<String> keys = null;

        // If parsing throws or yields no names, the empty set below lets every parameter through.
        try {
            Uri uri = Uri.parse(url);
            keys = uri.getQueryParameterNames();
        } catch (Throwable e) {
        }

        if (keys == null) {
            keys = new HashSet<String>();
        }

        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (keys.contains(entry.getKey())) {
                continue;
            }

            sb.append(entry.getKey());
            sb.append("=");
            if (entry.getValue() != null) {
                sb.append(URLEncoder.encode(entry.getValue().toString()));
            }
            sb.append("&");
        }

        // Removes the separator after the last parameter. If every parameter was skipped, the "&"
        // added after an existing query goes too, while a url without a query keeps its bare "?".
        String lastChar = sb.toString().substring(sb.length() - 1);

        if ("&".equalsIgnoreCase(lastChar)) {
            sb.deleteCharAt(sb.length() - 1);
        }

        return sb.toString();
    }

    /**
     * Splits "a=1&b=2" into parameters a and b. A piece without exactly one "=" is skipped, such
     * as "c", "c=" or "c=d=e". Values are stored as given and encoded when the query is built.
     */
    public void setExtData(String strExtData) {
        if (TextUtils.isEmpty(strExtData)) {
            return;
        }

        String[] extDatas = strExtData.split("&");
        for (String data : extDatas) {
            String[] items = data.split("=");
            if (items.length == 2) {
                params.put(items[0], items[1]);
            }
        }
    }

    public String buildUrlForTag(int tag) {
        // The actionid stays in the map, so a later tag-0 call on the same builder still sends the
        // last actionid.
        if (tag != 0) {
            params.put("actionid", tag);
        }

        String uriParam = "";
        String baseUrl = this.baseUrl;
        // "h/api?x=1" gives uriParam "x=1&" and base "h/api". The stored url keeps its query, so
        // every call sends "x=1".
        if (!TextUtils.isEmpty(baseUrl) && baseUrl.contains("?")) {
            int s = baseUrl.lastIndexOf("?");
            uriParam = baseUrl.substring(s + 1) + "&";
            // the query part is split off a local copy of the base url
            baseUrl = baseUrl.substring(0, s);
        }

        // With no base url of its own, the static default is used.
        baseUrl = TextUtils.isEmpty(baseUrl) ? DEFAULT_BASE_URL : baseUrl;

        String oldBaseUrl = "mpay.books.example/api.aspx";
        // A base url containing the fixed string above is replaced by the default, and a query
        // split off earlier is still sent.
        if (!TextUtils.isEmpty(baseUrl) && baseUrl.contains(oldBaseUrl)) {
            new StringBuilder().append("url:").append(DEFAULT_BASE_URL).append("---").append(baseUrl);
            baseUrl = DEFAULT_BASE_URL;
        }

        StringBuffer sb = new StringBuffer(baseUrl);
        sb.append("?");

        // The base url's own query comes first, then this builder's parameters. The joined string
        // and the context go to UrlSign.a, and its non-empty return follows the "?". If anything
        // throws, it is logged and the url ends at the bare "?".
        try {
            String urlParam = uriParam + buildQueryString();
            String appenUrl = UrlSign.a(urlParam, context);
            if (!TextUtils.isEmpty(appenUrl)) {
                sb.append(appenUrl);
            }
        } catch (Throwable ex) {
            LogUtils.logThrowable(ex);
        }

        return sb.toString();
    }

}
