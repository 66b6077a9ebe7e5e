/*
 * Supplies a single string parameter to callers through getParam.
 */
package com.tormelin.analytics;

public interface ParamProvider {

    /**
     * 获取参数
     */
    String getParam();
}
