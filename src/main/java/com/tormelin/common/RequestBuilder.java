/*
 * Builds a request URL string for an action tag by putting every entry of params into a
 * RequestUrlBuilder.
 */
package com.tormelin.common;

import java.util.Map;

import app.net.RequestUrlBuilder;

public class RequestBuilder {
    /* 网络接口串参数 */
    @SuppressWarnings("rawtypes")
    public static String buildRequestString(int actionTag, Map params) {
        RequestUrlBuilder builder = new RequestUrlBuilder();
        builder.putAllParams(params);
        return builder.buildUrlForTag(actionTag);
    }
}
