/*
 * Implements UserMessagePlatformApi on top of Google's User Messaging Platform consent SDK and is
 * registered as a service via AutoService. init must run first to get the ConsentInformation;
 * until then hasInit stays false and every method returns early or reports false. hasRequestInfo
 * records whether a consent-info update has finished, so showUserMessagePlatFormDialog either
 * shows the form at once or requests an update first. The companion DEBUG flag is shared by all
 * instances: it forces the EEA debug geography when test devices are set, makes needShowByCd
 * return true and turns on logging.
 */
package com.tormelin.admobusermessageplatform

import android.app.Activity
import android.content.Context
import android.preference.PreferenceManager
import android.util.Log
import com.tormelin.ump.UserMessagePlatformActionListener
import com.tormelin.ump.UserMessagePlatformApi
import com.tormelin.ump.UserMessagePlatformListener
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.google.auto.service.AutoService
import java.lang.ref.WeakReference

@AutoService(UserMessagePlatformApi::class)
class UserMessagePlatformImpl : UserMessagePlatformApi {
    private var baseContext: Context? = null
    /**
     * Set only by init with a non-null context; any access before that would throw, which the
     * hasInit checks prevent.
     */
    private lateinit var consentInformation: ConsentInformation

    var hasInit: Boolean = false
    /**
     * Becomes true after an update with status OBTAINED or after the dialog path's own update
     * returns, and false after a failed update.
     */
    private var hasRequestInfo: Boolean = false

    var needShowDialog: Boolean = true
    private val testDevices: ArrayList<String> = ArrayList()

    /**
     * Returns false before init instead of touching the uninitialized consentInformation.
     */
    override fun canRequestAds(): Boolean {
        if (hasInit.not()) {
            return false
        }

        val consentStatus = consentInformation.consentStatus
        if (hasRequestInfo.not() && DEBUG) {
            Log.i(
                TAG,
                "==============not requestConsentInfoUpdate==" + consentInformation.consentStatus + "============"
            )
        }
        return consentInformation.canRequestAds()
    }

    /**
     * Replaces the test device list; passing null empties it, so debug requests then use the
     * normal parameters.
     */
    override fun debug(b: Boolean, list: MutableList<String>?) {
        DEBUG = b
        testDevices.clear()
        if (list != null) {
            testDevices.addAll(list)
        }
    }

    /**
     * True only when the stored value, trimmed, starts with "1" (purpose one). A missing key, an empty value, no
     * context or any read error all give false.
     */
    override fun getGDPRResult(): Boolean {
        baseContext?.run {
            try {
                val insertValue = PreferenceManager.getDefaultSharedPreferences(this)
                    .getString("IABTCF_PurposeConsents", "")
                if (!insertValue.isNullOrEmpty()) {
                    return insertValue.trim().startsWith("1")
                }
            } catch (_: Throwable) {
            }
        }
        return false
    }

    /**
     * A null context clears baseContext and leaves hasInit false, so all consent calls stay
     * no-ops.
     */
    override fun init(context: Context?) {
        if (DEBUG) {
            Log.i(TAG, "==============init()=========context=$context=====")
        }
        // The application context is kept rather than the caller's context, so no activity is
        // held.
        baseContext = context?.applicationContext
        context?.run {
            consentInformation =
                UserMessagingPlatform.getConsentInformation(applicationContext)
            hasInit = true
        }
    }

    /**
     * In debug mode the dialog is always reported as needed, whatever setNeedShowByCd stored.
     */
    override fun needShowByCd(): Boolean {
        if (DEBUG) {
            return true
        }
        return needShowDialog
    }

    override fun requestConsentInfoUpdate(
        act: Activity,
        b: UserMessagePlatformListener?
    ) {
        // Without init the listener is never called, so callers waiting on it get no result.
        if (hasInit.not()) {
            if (DEBUG) {
                Log.i(TAG, "==============not init==============")
            }
            return
        }
        val params =
            if (DEBUG && testDevices.isNotEmpty()) {
                val debugSetting =
                    ConsentDebugSettings.Builder(act).apply {
                        setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                        for (l in testDevices) {
                            addTestDeviceHashedId(l)
                        }
                    }.build()

                ConsentRequestParameters.Builder()
                    .setConsentDebugSettings(debugSetting)
                    .build()
            } else {
                ConsentRequestParameters.Builder()
                    .setTagForUnderAgeOfConsent(false)
                    .build()
            }

        if (DEBUG) {
            Log.i(
                TAG,
                "==============requestConsentInfoUpdate=" + consentInformation
                    .canRequestAds() + "============="
            )
        }

        consentInformation.requestConsentInfoUpdate(
            act,
            params,
            { // The consent information state was updated.
                // Other statuses leave hasRequestInfo as it was.
                if (consentInformation.consentStatus == ConsentInformation.ConsentStatus.OBTAINED) {
                    hasRequestInfo=true
                }

                if (DEBUG) {
                    Log.i(
                        TAG,
                        "==============onConsentInfoUpdateSuccess=" + consentInformation
                            .canRequestAds() + "============="
                    )
                }

                // The listener gets canRequestAds on both success and failure; onError is never
                // called here.
                b?.onResult(consentInformation.canRequestAds())
            }
        ) {
            // Failure runs this trailing lambda, which resets the flag so the next dialog request
            // updates again.
            hasRequestInfo = false

            if (DEBUG) {
                Log.i(TAG, "==============onConsentInfoUpdateFailure="+consentInformation.canRequestAds()+"=============")
            }

            b?.onResult(consentInformation.canRequestAds())
        }
    }

    /**
     * Does nothing before init.
     */
    override fun reset() {
        if (hasInit.not()) {
            return
        }
        consentInformation.reset()
    }

    override fun setNeedShowByCd(b: Boolean) {
        needShowDialog = b
        if (DEBUG) {
            Log.i(TAG, "==============setNeedShowByCd()=========show=$b=====")
        }
    }

    override fun showUserMessagePlatFormDialog(
        act: Activity?,
        act2: UserMessagePlatformActionListener?
    ) {
        // A null, finishing or destroyed activity returns without calling act2.
        if (act == null) {
            return
        }
        if (act.isDestroyed || act.isFinishing) {
            return
        }
        // The runnable holds only a weak reference; if the activity is collected before it runs,
        // act2 is never called.
        val weakReference = WeakReference(act)
        val sh = Runnable {
            val activity2 = weakReference.get() ?: return@Runnable
            // The SDK shows the form only if it is required, and formError is null on success; in
            // both cases act2 gets the current canRequestAds.
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                activity2
            ) { formError ->
                if (DEBUG) {
                    Log.i(
                        TAG,
                        "=========================error=" + formError?.message + "========="
                    )
                }
                val canRequestAds = consentInformation.canRequestAds()
                act2?.onResult(canRequestAds)
            }
        }
        // Without a finished update it requests one first, and shows the form only after that
        // update reports back.
        if (hasRequestInfo) {
            sh.run()
        } else {
            requestConsentInfoUpdate(act, object : UserMessagePlatformListener {
                override fun onResult(canRequestAds: Boolean) {
                    // Set true here whatever the update's outcome, because failure also reports
                    // through onResult.
                    hasRequestInfo = true
                    sh.run()
                }

                override fun onError() {
                }
            })
        }
    }

    companion object {
        /**
         * Mutable and shared by all instances; changed only through debug().
         */
        var DEBUG = false

        const val TAG = "UserMessagePlatformImpl"
    }
}
