/*
 * Hosts a native ad layout. The constructors inflate the layout named by the gnt_template_type
 * attribute into this frame, onFinishInflate finds the ad view and its asset views by id, and
 * setNativeAd fills those views and binds the ad. The button background comes from the overridable
 * setCallActionBg, which runs once after the lookup and again on each onStyleChange, so subclasses
 * restyle through it. The child views exist only after onFinishInflate has run.
 */
package com.google.android.ads.nativetemplates

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.tormelin.advertise.AdStyleListener
import com.tormelin.advertise.Disposable
import com.tormelin.advertise.admob.R
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

open class TemplatePortraitView : FrameLayout, AdStyleListener, Disposable {
    private var nativeAd: NativeAd? = null
    var nativeAdView: NativeAdView? = null
        private set
    private var primaryView: TextView? = null
    private var bodyView: TextView? = null
    /**
     * Protected JVM fields so subclasses can restyle the button and the backdrop from their
     * setCallActionBg overrides.
     */
    @JvmField
    protected var callToActionView: TextView? = null
    @JvmField
    protected var background: ImageView? = null
    private var mediaView: MediaView? = null
    private var templateType = 0

    /**
     * Views built in code are not inflated from XML, so the framework never calls onFinishInflate
     * for them; calling it here wires up the child views.
     */
    constructor(context: Context?) : super(context!!) {
        initView(context!!, null)
        onFinishInflate()
    }

    private var styles: NativeTemplateStyle? = null

    fun setStyles(styles: NativeTemplateStyle?) {
        this.styles = styles
        applyStyles()
    }

    private fun applyStyles() {
        invalidate()
        requestLayout()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(context, attributeSet, defStyle) {
        initView(context, attributeSet)
    }

    private fun initView(context: Context, attributeSet: AttributeSet?) {
        // templateType falls back to gnt_portrait_template_view when the attribute is absent, and
        // the typed array is recycled in finally even if the lookup throws.
        val attributes = context.theme.obtainStyledAttributes(attributeSet, R.styleable.TemplateView, 0, 0)
        try {
            templateType = attributes.getResourceId(
                    R.styleable.TemplateView_gnt_template_type,
                    R.layout.gnt_portrait_template_view)
        } finally {
            attributes.recycle()
        }
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflating with this as the root attaches the layout's views directly under this frame.
        inflater.inflate(templateType, this)
    }

    /**
     * Destroys the ad view before the ad object; each call is skipped while its value is still
     * null.
     */
    override fun dispose() {
        nativeAdView?.destroy()
        nativeAd?.destroy()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The layout must contain these ids with these view types, or the casts throw.
        nativeAdView = findViewById<View>(R.id.native_ad_view) as NativeAdView
        with(nativeAdView!!) {
            descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
        }

        // Initialize the Google Mobile Ads native ad view with the views defined in the XML
        // file.
        primaryView = findViewById<View>(R.id.primary) as TextView
        background = findViewById(R.id.background)
        bodyView = findViewById<View>(R.id.body) as TextView
        callToActionView = findViewById(R.id.cta)
        mediaView = findViewById<View>(R.id.media_view) as MediaView
        mediaView!!.setImageScaleType(ImageView.ScaleType.FIT_XY)
        // Runs last because the overrides write to callToActionView, and some also write to
        // background, which are set only just above.
        setCallActionBg(1)
    }

    protected open fun setCallActionBg(style: Int) {
        val bgDrawable = GradientDrawable()
        bgDrawable.cornerRadius = dpToPx(19f).toFloat()
        bgDrawable.setColor(Color.parseColor("#FFFF2122"))
        callToActionView!!.background = bgDrawable
    }

    protected fun dpToPx(dp: Float): Int {
        val density = resources.displayMetrics.density
        // Rounds to the nearest pixel by adding 0.5 before truncating: 19dp at density 2.75 gives
        // 52.25 + 0.5 = 52.75, so 52 px.
        return (dp * density + 0.5f).toInt()
    }

    /**
     * Populates a [NativeAdView] object with data from a given
     * [NativeAd].
     *
     * @param nativeAd the object containing the ad's assets
     */
    open fun setNativeAd(nativeAd: NativeAd) {
        this.nativeAd = nativeAd
        val store = nativeAd.store
        val advertiser = nativeAd.advertiser
        val headline = nativeAd.headline
        val body = nativeAd.body
        val cta = nativeAd.callToAction
        val starRating = nativeAd.starRating
        // The asset views are registered on the ad view before setNativeAd binds the ad, so the ad
        // view knows which views carry the headline, body, media and call to action.
        nativeAdView!!.callToActionView = callToActionView
        nativeAdView!!.headlineView = primaryView
        nativeAdView!!.mediaView = mediaView
        primaryView!!.text = headline
        callToActionView!!.text = cta
        bodyView!!.text = body
        nativeAdView!!.bodyView = bodyView

        // Assign native ad object to the native view.
        nativeAdView!!.setNativeAd(nativeAd)
    }

    private fun adHasOnlyStore(nativeAd: NativeAd): Boolean {
        val store = nativeAd.store
        val advertiser = nativeAd.advertiser
        return !TextUtils.isEmpty(store) && TextUtils.isEmpty(advertiser)
    }

    fun setPrimaryLeftIcon(leftIcon: Drawable) {
        // An ImageSpan draws the drawable at its bounds, so empty bounds are replaced by the
        // intrinsic size.
        if (leftIcon.bounds == null || leftIcon.bounds.height() <= 0 || leftIcon.bounds.width() <= 0) {
            leftIcon.setBounds(0, 0, leftIcon.intrinsicWidth, leftIcon.intrinsicHeight)
        }
        val text = primaryView!!.text.toString()
        // The ten-character placeholder <left_img> is covered by the span and drawn as the icon,
        // followed by a space and the current headline. Calling this again prepends another icon.
        val ss = SpannableString("<left_img> $text")
        val span = ImageSpan(leftIcon, DynamicDrawableSpan.ALIGN_BASELINE)
        ss.setSpan(span, 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        primaryView!!.text = ss
    }

    companion object {
        private const val SMALL_TEMPLATE = "small_template"
        private const val MEDIUM_TEMPLATE = "medium_template"
    }

    /**
     * Each style change rebuilds the button background through the overridable hook.
     */
    override fun onStyleChange(style: Int) {
        setCallActionBg(style)
    }
}
