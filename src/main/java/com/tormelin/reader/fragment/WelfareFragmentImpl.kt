/*
 * Hosts the welfare screen as a fragment that hands its view to a WelfareFragmentStub. onCreate
 * prepares ads, builds the stub, asks a MainActivity host to show its sign tip and registers a
 * user listener that refreshes the stub; onDestroy unregisters that listener. onDestroyView
 * releases and drops the stub and onCreateView rebuilds it, so a stub exists only while a view
 * does or before the first one is made. Each resume records today's date in preferences, and wait
 * indicators are forwarded to a BaseActivity host.
 */
package com.tormelin.reader.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tormelin.analytics.AnalyticsReporter
import com.tormelin.analytics.TrackConstants
import com.tormelin.beandata.user.UserInfoData
import com.tormelin.common.AdvertiseBootstrap
import com.tormelin.commonlib.common.BaseActivity
import com.tormelin.commonlib.user.UserManager
import com.tormelin.commonlib.utils.LocaleUtils
import com.tormelin.reader.activity.MainActivity
import com.tormelin.reader.base.BaseFragment
import com.tormelin.welfare.ui.WelfareFragmentStub
import com.gyf.immersionbar.ImmersionBar
import prefs.AppPreferences
import reader.changdu.com.reader.databinding.NoDataLayoutBinding
import app.welfare.common.SignViewCallback
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Calendar

class WelfareFragmentImpl : BaseFragment<NoDataLayoutBinding>(), SignViewCallback {

    private var stub: WelfareFragmentStub? = null

    companion object {
        const val ARG_CAN_BACK = "can_back"
    }

    /**
     * The user listener reaches the fragment through this reference rather than through the outer
     * instance.
     */
    private val weakSelf: WeakReference<WelfareFragmentImpl> = WeakReference(this)

    override fun generateContentLayoutId(): Int {
        return 0
    }

    override fun getPageId(): String {
        return "100774"
    }

    override fun setStatusBarDarkFont(darkFont: Boolean) {
        ImmersionBar.with(this).statusBarDarkFont(darkFont).init();
    }

    override fun getTitle(): CharSequence {
        return TrackConstants.PageIds.PAGE_NAME_WELFARE_CENTER
    }

    override fun getPageType(): Int {
        return 5
    }

    override fun getStatusBarHeight(): Int {
        return ImmersionBar.getStatusBarHeight(requireContext())
    }

    override fun initData() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AdvertiseBootstrap.ensureInit()

        ensureStub()

        when (val activity = activity) {
            is MainActivity -> activity.showSignTip("")
        }
        UserManager.getInstance().addListener(userListener)
    }

    private fun ensureStub() {
        // Create the stub once and pass it the "can_back" argument
        if (stub == null) {
            stub = WelfareFragmentStub(this)
            // A missing arguments bundle or a missing key yields false.
            stub?.isInitialized = arguments?.getBoolean(ARG_CAN_BACK, false) ?: false
        }
    }

    override fun showWait() {
        // Hosts that are not a BaseActivity get no wait indicator, and hideWait follows the same
        // rule.
        if (activity is BaseActivity) {
            (activity as BaseActivity).showWait();
        }
    }

    override fun hideWait() {
        if (activity is BaseActivity) {
            (activity as BaseActivity).hideWait();
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val startTime = System.currentTimeMillis()
        var layoutView: View? = null
        // onDestroyView nulls the stub, so it is built again here; if there is still no root the
        // method falls back to an empty View.
        ensureStub()
        if (stub != null) {
            layoutView =  stub?.getRootView()
        }
        val endTime = System.currentTimeMillis()
        // Reports the milliseconds spent building the stub and fetching its root.
        AnalyticsReporter.reportDuration(30000019L,7,endTime - startTime)

        // The empty View keeps the method from returning null when the stub supplies no root.
        return layoutView ?: View(activity)
    }


    private val userListener = object : UserManager.UserListener {
        override fun onUserInfoLoaded(userInfoData: UserInfoData?) {
        }

        override fun onUserInfoChanged(userInfoData: UserInfoData?) {
              // Does nothing while no stub exists, for example between onDestroyView and the next
              // onCreateView.
              weakSelf.get()?.let {
                  it.stub?.refreshIfResumed()
              }
        }
    }

    override fun onDestroyView() {
        // The stub is released while it is still referenced and then dropped, so later refreshes
        // find no stub.
        stub?.release()
        stub = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        UserManager.getInstance().removeListener(userListener)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        // Formats the current day as year-month-day in the app locale and stores it on every
        // resume, overwriting the previous value.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", LocaleUtils.getLocale(activity))
        val formattedDate = dateFormat.format(Calendar.getInstance().time)
        if (formattedDate != null && formattedDate.isNotEmpty()) {
            AppPreferences.putString("setting", "welfare_check_in_date", formattedDate)
        }
    }

    fun getWeakSelf(): WeakReference<WelfareFragmentImpl> = weakSelf

    fun isStubReady(): Boolean {
        // False when no stub exists.
        return stub?.isHolderReady() ?: false
    }
}
