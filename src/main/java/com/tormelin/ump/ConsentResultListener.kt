/*
 * Receives the platform's consent outcome and writes it into UmpHelper. A result marks
 * initialization done and stores the user's choice as ads-allowed, while an error clears the
 * initialized flag.
 */
package com.tormelin.ump

class ConsentResultListener : UserMessagePlatformListener {
    /**
     * 征得用户授权或不需要。
     * @param gdprUserSelection 用户授权结果。
     * true：用户选择同意。false：用户选择不同意。
     */
    override fun onResult(gdprUserSelection: Boolean) {
        UmpHelper.setInitialized(true)
        UmpHelper.setAdsAllowed(gdprUserSelection)
    }
    /**
     * Ump初始化异常。
     */
    override fun onError() {
        UmpHelper.setInitialized(false)
    }
}
