/*
 * Payload of flat url strings, switches and numeric limits, plus three nested blocks,
 * ApiNetworkTrace, OrderFixObject and WebCache, that each carry their own enable flag. Only
 * maxTurnpagesTimeSec and watchAdFreezeTime have getters; every other field is read directly.
 */
package com.tormelin.beandata.response;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class's members; adding or
 * changing a field makes instances serialized before that unreadable.
 */
public class Response_12041 implements Serializable {
    public ApiNetworkTrace apiNetworkTrace;
    public int appOpenAdIntervalAndroid;
    public String bookshelfActionPointCenter;
    public String bookshelfActionPointTask;
    public long bookstorewintime;
    public OrderFixObject googleOrderReport;
    public String localPushDefaultAction;
    public int maxTurnpagesTimeSec;
    public String myBackpackUrl;
    public boolean pasteboardEnable;
    public int preloadVideoMemoryLimit;
    public String readBackShopLink;
    public String taskCenterUrl;
    public boolean useSubprocessInWeb;
    public String usercenterActionBindEmail;
    public String usercenterActionPointCenter;
    public long watchAdFreezeTime;
    public WebCache webViewCache;
    public String welfareCenterUrl;

    /**
     * Plain accessors; a field never set reads as 0.
     */
    public int getMaxTurnpagesTimeSec() { return maxTurnpagesTimeSec; }
    public long getWatchAdFreezeTime() { return watchAdFreezeTime; }

    public static class ApiNetworkTrace implements Serializable {
        public boolean enable;
        /**
         * Null when no list was set; check before iterating.
         */
        public List<String> hostList;
        public boolean needDetail;
    }

    public static class OrderFixObject implements Serializable {
        public boolean enable;
        public String url;
    }

    public static class WebCache implements Serializable {
        public List<Response_12041.Black> blackList;
        public int cacheSize;
        public boolean enable;
    }

    /** A url prefix whose pages the web cache never answers. */
    public static class Black implements Serializable {
        public String url;
    }
}
