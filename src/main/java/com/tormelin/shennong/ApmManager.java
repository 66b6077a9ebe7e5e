package com.tormelin.shennong;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.tormelin.shennong.trace.IReportCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;

/**
 * Process-wide entry of the performance monitor: holds the app's identity (set at start and from
 * SnServerConfig) and hands every monitor event to the app's report callback.
 */
public final class ApmManager {

    private static final ApmManager INSTANCE = new ApmManager();

    private Application application;
    private String productType;
    private String packageName;
    private String appId;
    private String userId;
    private String language;
    private String channel;
    private IReportCallback reportCallback;
    private String appInfo;
    /** One id per process, so reports of one run can be grouped. */
    private final String sessionId = UUID.randomUUID().toString();
    /** Set once the monitor's network helper has started; uploads wait for it. */
    private volatile boolean started;

    /** Local limits: rows kept per table and slow-method rows sent per upload. */
    private static final int MAX_ANR_COUNT = 20;
    private static final int MAX_EVIL_METHOD_COUNT = 200;
    private static final int EVIL_METHOD_UPLOAD_COUNT = 50;

    public static ApmManager getInstance() {
        return INSTANCE;
    }

    public ApmManager init(Application application) {
        this.application = application;
        return this;
    }

    public Application getContext() {
        return application;
    }

    public Application getApplication() {
        return application;
    }

    /** Called by SnNetworHelper once its handler runs; from then on uploads may go out. */
    public void onStart() {
        started = true;
    }

    public boolean isSupportUpload() {
        return started && application != null;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setAppInfo(String appInfo) {
        this.appInfo = appInfo;
    }

    public boolean isDebugMode() {
        return isDebug();
    }

    public boolean isLogEnabled() {
        return isDebug();
    }

    public int getMaxAnrCount() {
        return MAX_ANR_COUNT;
    }

    public int getMaxEvilMethodCount() {
        return MAX_EVIL_METHOD_COUNT;
    }

    public int getEvilMethodUploadCount() {
        return EVIL_METHOD_UPLOAD_COUNT;
    }

    /** The app's identity, the head of every request body the monitor sends. */
    public JSONObject getBaseParam() {
        JSONObject json = new JSONObject();
        try {
            json.put("productType", productType);
            json.put("packageName", packageName);
            json.put("appId", appId);
            json.put("userId", userId);
            json.put("language", language);
            json.put("channel", channel);
            json.put("sessionId", sessionId);
            json.put("appInfo", appInfo);
        } catch (JSONException ignored) {
        }
        return json;
    }

    /** Body of the switch-config request (the server answers per device/app identity). */
    public String buildSwitchPostData() {
        return getBaseParam().toString();
    }

    public String getAnrPostData(JSONArray anrInfo) {
        return postData("anr", anrInfo);
    }

    public String getEvilMethodPostData(JSONArray evilMethods) {
        return postData("slowfunction", evilMethods);
    }

    private String postData(String type, JSONArray data) {
        JSONObject json = getBaseParam();
        try {
            json.put("type", type);
            json.put("data", data == null ? new JSONArray() : data);
        } catch (JSONException ignored) {
        }
        return json.toString();
    }

    /** The app is a debuggable build; false before init. */
    public boolean isDebug() {
        return application != null
                && (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public ApmManager setProductType(String productType) {
        this.productType = productType;
        return this;
    }

    public ApmManager setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public ApmManager setReportCallback(IReportCallback reportCallback) {
        this.reportCallback = reportCallback;
        return this;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /** Events before setReportCallback are dropped. */
    public void reportEvent(String event, Map<String, Object> data) {
        IReportCallback callback = reportCallback;
        if (callback != null) {
            callback.onReport(event, data);
        }
    }
}
