package com.tormelin.advertise;

/**
 * Two separate answers: whether consent rules apply, and whether the user granted consent.
 */
public interface GdprConsent {

    /**
     * 某地区是否需要征求用户隐私授权
     *
     * @return true用户所在地区与GDPR相关法律法规有关
     */
    boolean isConsentRequired();

    /**
     * 获取用户隐私授权结果
     *
     * @return true 用户已授权
     */
    boolean getGDPRResult();
}
