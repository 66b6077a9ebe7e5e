/*
 * Provides an abstract DialogFragment base whose window shape, back-key handling and outside-touch
 * handling are set through setters and applied later in the lifecycle. The setters only store
 * values. onCreateDialog applies no title, a transparent background, the outside-touch choice and
 * a back-key filter. onStart writes height, width, gravity, animation and dim into the window
 * attributes each time the dialog starts. The content view is inflated from getLayoutId, then
 * setupView calls four empty hooks, and the dialog is dismissed if any of them throws. Show and
 * dismiss calls swallow their exceptions, and lifecycle callbacks report to the Sensors Data
 * fragment tracker.
 */
package com.tormelin.welfare.ui.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.tormelin.commonlib.common.BaseActivity
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

abstract class BaseDialogFragment : DialogFragment() {

    /**
     * 占据可视窗口的宽度比
     */
    private var widthRatio = 0f

    /**
     * 设置固定宽度
     */
    private var fixedWidth: Int = 0

    /**
     * 是否响应物理按键
     */
    var isKeyBackDismissible = true

    /**
     * When true, which is the default, onStart pins the window to the bottom edge and uses the
     * input-method slide animation; when false, gravity is left to the window.
     */
    private var bottomGravity = true

    /**
     * This is only read when fixedWidth is not positive, and a positive widthRatio still overrides
     * it in onStart.
     */
    private var matchParentWidth = true

    fun setFixedWidth(fixedWidth: Int) {
        this.fixedWidth = fixedWidth
    }

    /* default width ratio value */
    fun getDefaultWidthRatio(): Float {
        // 默认不设置没有宽度比
        return -1f
    }

    /** The host activity's wait indicator, while the dialog's request runs. */
    fun showWait() {
        (activity as? BaseActivity)?.showWait()
    }

    fun hideWait() {
        (activity as? BaseActivity)?.hideWait()
    }

    /**
     * Adds the dialog with commitAllowingStateLoss, so it can be shown after the host has saved
     * its state; returns silently once the manager is destroyed.
     */
    fun showSafely(manager: FragmentManager, tag: String?) {
        if (manager.isDestroyed)
            return

        try {
            // Reflection sets the private DialogFragment flags that show() itself sets, so a later
            // dismiss treats the dialog as shown; if a field is missing, the error is printed and
            // the add still goes ahead.
            val dismissed = DialogFragment::class.java.getDeclaredField("mDismissed")
            dismissed.isAccessible = true
            dismissed.set(this, false)
            dismissed.isAccessible = false
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

        try {
            val shown = DialogFragment::class.java.getDeclaredField("mShownByMe")
            shown.isAccessible = true
            shown.set(this, true)
            shown.isAccessible = false
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fragment recreated from saved state is dismissed instead of shown again, since values
        // passed through setters or constructors are not kept in the bundle.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // A failure anywhere in this block is printed and the dialog is still returned, just
        // without the settings that come after the failing step.
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            val window = dialog.window!!
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Null means setCancelableOnTouchOutside was never called, so the dialog keeps its
            // default.
            canceledOnTouchOutside?.let { dialog.setCanceledOnTouchOutside(it) }
            // Returning true consumes back-key events, both down and up, while
            // isKeyBackDismissible is false, so back neither cancels nor dismisses; all other keys
            // pass through.
            dialog.setOnKeyListener { dialog, keyCode, event ->
                keyCode == KeyEvent.KEYCODE_BACK && !isKeyBackDismissible
            }
        } catch (ignore: Throwable) {
            ignore.printStackTrace()
        }
        return dialog
    }

    /**
     * 返回 fragment tag，供删除fragment使用
     */
    protected val fragmentTag: String
        get() = ""

    override fun onStart() {
        super.onStart()
        // shownBefore is still false on the first start, so the hook gets true once and false on
        // every later start, for example after the host returns from the background.
        onViewShown(!shownBefore)
        shownBefore = true
        val dialog = dialog
        val window = dialog!!.window
        val height =
            if (isMatchParentHeight()) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
        //dialog width = 屏幕width * widthRatio
        var curWidth = -1
        if (window != null) {
            val p = window.attributes
            p.height = height
            // A positive fixedWidth wins; otherwise matchParentWidth gives MATCH_PARENT, and then
            // a positive widthRatio overrides both. For example, a ratio of 0.5 on a display 1080
            // px wide gives 540 px; with none of these set, the window keeps its own width.
            if (fixedWidth > 0) {
                p.width = fixedWidth
            } else {
                if (matchParentWidth) {
                    p.width = ViewGroup.LayoutParams.MATCH_PARENT
                }
                if (widthRatio > 0) {
                    curWidth = window.context.resources.displayMetrics.widthPixels
                    p.width = (curWidth * widthRatio).toInt()
                }
            }
            if (bottomGravity) {
                p.gravity = Gravity.BOTTOM
                p.windowAnimations = android.R.style.Animation_InputMethod
            }
            window.attributes = p
            // The default of -1 leaves the theme's dim amount untouched; any value of 0 or above
            // replaces it.
            if (dimAmount >= 0) window.setDimAmount(dimAmount)
        }
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            // Any exception from the subclass binding dismisses the dialog instead of crashing,
            // and the tracking call below runs either way.
            setupView(view)
        } catch (e: Exception) {
            dismissAllowingStateLoss()
        }
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // Exceptions are swallowed, for example the IllegalStateException from showing after
            // state was saved, and the dialog simply does not appear.
            super.show(manager, tag)
        } catch (ignore: Throwable) {

        }
    }

    override fun showNow(manager: FragmentManager, tag: String?) {
        try {
            super.showNow(manager, tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Removes whatever fragment the manager holds under fragmentTag, which need not be this
     * instance. Does nothing for a null, finishing or destroyed activity, an empty tag or a
     * destroyed manager. The plain commit can still throw if the activity has already saved its
     * state.
     */
    fun removeFromActivity(activity: AppCompatActivity?) {
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            return
        }

        val fragmentTag = fragmentTag
        if (TextUtils.isEmpty(fragmentTag)) {
            return
        }

        if (activity.supportFragmentManager.isDestroyed) {
            return
        }

        val fragment: Fragment? = activity.supportFragmentManager.findFragmentByTag(fragmentTag)
        if (fragment != null) {
            val transaction = activity.supportFragmentManager.beginTransaction()
            transaction.remove(fragment)
            transaction.commit()
        }
    }

    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        // Returns -1 when showing fails; otherwise it returns the back stack id from the committed
        // transaction.
        var result = -1
        try {
            result = super.show(transaction, tag)
        } catch (ignore: Throwable) {
        }

        return result
    }

    fun setBottomGravity(bottomGravity: Boolean) {
        this.bottomGravity = bottomGravity
    }

    /**
     * 设置dialog宽度是否充满屏幕
     */
    fun setMatchParentWidth(matchParentWidth: Boolean) {
        this.matchParentWidth = matchParentWidth
    }

    fun setWidthRatio(widthRatio: Float) {
        this.widthRatio = widthRatio
    }

    protected open val isFullScreen: Boolean
        get() = false

    protected open fun isCancelOnTouchOutside(): Boolean = true

    /**
     * Applies the subclass hooks to its dialog: outside touches cancel per isCancelOnTouchOutside,
     * bottomGravity places it at the bottom (else where the window puts it, the middle), and
     * isFullScreen makes the window fill the screen.
     */
    protected fun configureDialog(dialog: Dialog, bottomGravity: Boolean) {
        dialog.setCanceledOnTouchOutside(isCancelOnTouchOutside())
        // This only stores the flag, which takes effect at the next onStart.
        setBottomGravity(bottomGravity)
        if (isFullScreen) {
            dialog.window?.setLayout(MATCH_PARENT, MATCH_PARENT)
        }
    }

    override fun dismiss() {
        try {
            super.dismiss()
        } catch (ignore: Throwable) {
        }
    }


    override fun dismissAllowingStateLoss() {
        try {
            super.dismissAllowingStateLoss()
        } catch (ignore: Throwable) {

        }
    }

    /** Told each time the dialog goes away, whatever dismissed it. */
    var onDismissListener: android.content.DialogInterface.OnDismissListener? = null

    override fun onDismiss(dialog: android.content.DialogInterface) {
        super.onDismiss(dialog)
        // The listener runs after the base handling, so the fragment is already on its way out
        // when it is called.
        onDismissListener?.onDismiss(dialog)
    }

    @LayoutRes
    abstract fun getLayoutId(): Int

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The view is inflated with a null parent, so the root's layout width and height are
        // dropped; the window size comes from onStart instead.
        return createContentView(inflater)
    }

    protected open fun createContentView(inflater: LayoutInflater): View? = inflater.inflate(getLayoutId(), null)

    /** Binds the content view; subclasses override this or one of the hooks it calls. */
    open fun setupView(view: View?) {
        // The hooks run in this fixed order on the same view; an exception in one skips the rest
        // and, through onViewCreated(View, Bundle), dismisses the dialog.
        initView(view)
        initViews(view)
        onViewCreated(view)
        onBindView(view)
    }

    open fun initView(view: View?) {}

    open fun initViews(view: View?) {}

    open fun onViewCreated(view: View?) {}

    open fun onBindView(view: View?) {}

    /** Called each time the dialog starts showing; true the first time. */
    protected open fun onViewShown(isFirstTime: Boolean) {}

    /**
     * This is kept only in memory, so a recreated fragment would report a first show again.
     */
    private var shownBefore = false

    protected fun isMatchParentHeight(): Boolean {
        return false
    }

    /**
     * Null until setCancelableOnTouchOutside runs; onCreateDialog reads it.
     */
    private var canceledOnTouchOutside: Boolean? = null

    private var dimAmount = -1f

    /** How much what lies behind the dialog is dimmed (0 to 1), applied when the dialog starts. */
    fun setDimAmount(amount: Float) {
        dimAmount = amount
    }

    fun setCancelableOutside(flag: Boolean) = setCancelableOnTouchOutside(flag)

    fun setCancelableOnTouchOutside(flag: Boolean) {
        // Before the dialog exists (onCreate) the choice is kept and applied in onCreateDialog.
        canceledOnTouchOutside = flag
        dialog?.setCanceledOnTouchOutside(flag)
    }

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Each tracked override calls the base first, then reports the state change to the Sensors
        // Data tracker.
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    @SensorsDataInstrumented
    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    @SensorsDataInstrumented
    override fun onResume() {
        super.onResume()
        FragmentTrackHelper.trackFragmentResume(this)
    }

    companion object {
        const val MATCH_PARENT: Int = ViewGroup.LayoutParams.MATCH_PARENT

        /** Shows the dialog unless the manager is gone. */
        @JvmStatic
        fun showDialogFragment(manager: FragmentManager?, dialog: DialogFragment?, tag: String?) {
            // Null arguments or a destroyed manager are ignored; otherwise this uses the dialog's
            // own show, which in this base class swallows failures.
            if (manager == null || dialog == null || manager.isDestroyed) return
            dialog.show(manager, tag)
        }
    }
}
