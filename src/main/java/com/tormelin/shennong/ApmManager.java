package com.tormelin.shennong;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.tormelin.shennong.trace.IReportCallback;

import java.util.Map;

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

    public static ApmManager getInstance() {
        return INSTANCE;
    }

    public ApmManager init(Application application) {
        this.application = application;
        return this;
    }

    public Context getContext() {
        return application;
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
