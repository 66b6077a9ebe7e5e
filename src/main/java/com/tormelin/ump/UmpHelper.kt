/*
 * Holds the in-memory consent state (initialized, ads allowed, consent requested) and holds work
 * back until consent allows it. requestConsentInfo starts a single request whose
 * ConsentResultListener writes initialized and adsAllowed back here. isConsentRequired asks the
 * platform API's canRequestAds until initialized is set, and uses adsAllowed after that. Waiting
 * work is queued through showDialogIfNeeded, runAfterConsent or addEventListener, and
 * notifyListeners releases it. The user ad type and the has-set flag persist in the guide_data
 * preferences.
 */
package com.tormelin.ump

import android.app.Activity
import android.content.Context
import com.tormelin.commonlib.common.ActivityUtils
import prefs.AppPreferences

object UmpHelper {
    const val DEBUG = false
    const val PREF_GUIDE_DATA = "guide_data"
    const val KEY_HAS_SET_UMP = "has_set_ump"


    private const val KEY_TEST_DEVICES = "ump_test_devices_key"


    const val TAG = "UMPHelper"

    const val TYPE_NO_CONSENT = 0

    const val TYPE_NEED_CONSENT = 1


    private const val KEY_AD_TYPE = "user_ad_type"



    /**
     * Set by ConsentResultListener. Once true, isConsentRequired relies on adsAllowed instead of
     * canRequestAds.
     */
    private var initialized = false

    private var adsAllowed = false

    private var consentRequested = false

    /**
     * Listeners stay registered after notification, so every later notifyListeners call fires them
     * again until they are removed.
     */
    private val eventListeners = mutableListOf< UmpEventListener>()

    /**
     * 获取用户广告类型
     * @return -1 if not set
     */
    fun getUserAdType(): Int {
        // Returns -1 both when the preference file is unavailable and when the key was never
        // written.
        return AppPreferences.getPreferences(PREF_GUIDE_DATA, 0)?.getInt(KEY_AD_TYPE, -1) ?: -1
    }

    /**
     * 展示 UMP 弹窗（如果需要）
     *
     * @param activity 当前页面
     * @param runnable 用户完成同意/放行后的回调
     */
    fun showDialogIfNeeded(activity: Activity, runnable: Runnable?) {
        // 如果 Activity 无效，就不执行任何操作
        if (ActivityUtils.isActivityInvalid(activity))
            return
        // The runnable runs right away when no consent is needed. After the dialog, it runs only
        // if the user accepted.
        if (isConsentRequired()) {
            // 显示 UMP 弹窗
            UmpFactory.getApi().showUserMessagePlatFormDialog(activity) { isAccepted: Boolean ->
                // 处理用户的同意结果
                onConsentResult(runnable, isAccepted)
            }
        } else {
            // 不需要同意，直接执行回调
            runnable?.run()
        }
    }

    /**
     * Declining stores false but neither runs the runnable nor notifies listeners, so a pending
     * runnable stays queued.
     */
    private fun onConsentResult(runnable: Runnable?, accepted: Boolean) {
        adsAllowed = accepted
        if (accepted) {
            runnable?.run()
            notifyListeners()
        }
    }

    private fun notifyListeners() {
        // 通知监听器，事件已触发
        for (listener in eventListeners) {
            listener.onEvent()
        }
        // 如果有待处理的回调，执行它
        pendingRunnable?.run()
        // Cleared after running, so a pending runnable fires at most once.
        pendingRunnable = null
    }

    /**
     * 添加 UMP 事件监听器
     */
    fun addEventListener(listener: UmpEventListener) {
        // 如果需要同意，则添加监听器
        if (isConsentRequired()) {
            // When consent is not currently required, the listener is not stored and is never
            // called.
            eventListeners.add(listener)
        }
    }

    fun hasSetUmp(): Boolean {
        return AppPreferences.getPreferences(PREF_GUIDE_DATA, 0)?.getBoolean(KEY_HAS_SET_UMP, false) ?: false
    }

    /**
     * 是否需要展示同意弹窗
     */
    fun isConsentRequired(): Boolean =
        if (initialized) UmpFactory.getApi().needShowByCd() && !adsAllowed
        else (UmpFactory.getApi().needShowByCd() && !UmpFactory.getApi().canRequestAds())

    /**
     * 启动同意信息请求
     */
    fun requestConsentInfo(activity: Activity) {
        // Makes the request once per process unless setConsentRequested(false) clears the flag.
        if (consentRequested) return
        consentRequested = true
        // 请求更新同意信息
        UmpFactory.getApi().requestConsentInfoUpdate(
            activity,
            ConsentResultListener()
        )
    }

    /**
     * 设置用户广告类型
     */
    fun setUserAdType(type: Int) {
        // Persisted first, then applied at once to the platform API and the waiting listeners.
        AppPreferences.putInt(PREF_GUIDE_DATA, KEY_AD_TYPE, type)
        // 应用用户广告类型
        applyUserAdType(type)
    }

    private var pendingRunnable: Runnable? = null

    /**
     * 放入一个在同意后触发的 Runnable 回调
     */
    fun runAfterConsent(run: Runnable) {
        // 如果需要同意，则保存回调，稍后执行
        if (isConsentRequired())
            // Only one runnable is kept, so a second call made while consent is still required
            // replaces the first.
            pendingRunnable = run
        else
            run.run()
    }

    /**
     * 根据用户广告类型设置是否需要展示同意弹窗
     */
    fun applyUserAdType(type: Int) {
        // 设置 UMP 是否需要按需展示同意弹窗
        val needShow = type == TYPE_NEED_CONSENT
        // Only TYPE_NEED_CONSENT turns the flag on. Any other value, such as TYPE_NO_CONSENT or
        // -1, turns it off.
        UmpFactory.getApi().setNeedShowByCd(needShow)
        // 如果不需要显示同意弹窗，通知监听器
        if (!needShow)
            // Turning the flag off releases the waiting listeners and the pending runnable
            // straight away.
            notifyListeners()
    }

    /**
     * 初始化
     */
    fun initUmp(context: Context) {
        UmpFactory.getApi().init(context)

    }








    fun isAdsAllowed(): Boolean {
        // 获取广告是否被允许
        return adsAllowed
    }

    fun getGDPRResult(): Boolean {
        // Comes from the platform API, not from the adsAllowed flag stored here.
        return UmpFactory.getApi().getGDPRResult()
    }

    fun isConsentRequested(): Boolean {
        return consentRequested
    }

    fun isInitialized(): Boolean {
        // 获取是否已完成同意的初始化
        return initialized
    }

    fun removeEventListener(listener: UmpEventListener): Boolean {
        // 移除事件监听器
        return eventListeners.remove(listener)
    }

    fun resetConsent() {
        // 重置同意状态
        UmpFactory.getApi().reset()
    }

    /**
     * Also written by ConsentResultListener and by the dialog's result.
     */
    fun setAdsAllowed(value: Boolean) {
        // 设置广告是否被允许
        adsAllowed = value
    }

    fun setTestDevices(devices: String?) {
    }

    fun setConsentRequested(value: Boolean) {
        consentRequested = value
    }

    fun setInitialized(value: Boolean) {
        // 设置初始化状态
        initialized = value
    }

    /**
     * Stores true. Nothing in this object sets it back to false.
     */
    fun markUmpSet() {
        // 标记 UMP 设置已完成
        AppPreferences.putBoolean(PREF_GUIDE_DATA, KEY_HAS_SET_UMP, true)
    }
}
