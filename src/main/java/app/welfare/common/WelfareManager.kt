/*
 * Acts as a single process-wide entry point that the welfare screens use for requests, banners,
 * image loading, page actions, toasts, time and size conversion. init must run first: it stores
 * the WelfareBridge that the request, banner, image, price-text and action calls delegate to.
 * Until then, or after reset, those calls do nothing, return null or hand back their input. The
 * ToastSink, TimeProvider and DensityHelper hooks are optional. Each method that uses one falls
 * back to a fixed value or to the system display metrics when it is unset.
 */
package app.welfare.common

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import androidx.annotation.WorkerThread
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.util.ParameterizedTypeImpl
import com.tormelin.welfare.data.BannerDto
import com.tormelin.welfare.data.BaseData
import com.tormelin.commonlib.common.ActivityUtils
import java.lang.reflect.Type
import java.util.HashMap

object WelfareManager {

    /** The callers' name for the one instance. */
    val shared: WelfareManager get() = this

    /**
     * Null until init and again after reset. Every delegating call reaches it through a safe call,
     * so no bridge means no effect.
     */
    private var cdInterface: WelfareBridge? = null
    /**
     * The explicit JVM name keeps the property's generated getter from clashing with the
     * getConfig() function below, which would otherwise have the same JVM signature.
     */
    @get:JvmName("currentConfig")
    var config: SignStyleConfig = SignStyleConfig()
        /**
         * Only init replaces the config, and reset leaves it as it was.
         */
        private set
    private var debugEnabled = false
    private var timeProvider: TimeProvider? = null
    private var dimenConverter: DensityHelper? = null
    private var listener: ToastSink? = null

    fun init(welfareCdInterface: WelfareBridge, config: SignStyleConfig = SignStyleConfig()) {
        cdInterface = welfareCdInterface
        this.config = config
    }

    /**
     * Clears the bridge and the three hooks but keeps config and the debug flag. init must be
     * called again before requests, images or actions work.
     */
    fun reset() {
        cdInterface = null
        timeProvider = null
        dimenConverter = null
        listener = null
    }

    fun isDebug(): Boolean = debugEnabled

    fun isDebugEnabled(): Boolean = debugEnabled

    @WorkerThread
    fun requestRaw(params: HashMap<String, String>): String? {
        return cdInterface?.encodeParams(params)
    }

    @WorkerThread
    fun <T> getBean(
        params: HashMap<String, String>,
        zClass: Class<T>
    ): T? {
        // A null result here, from a missing bridge, flows on into the parse step below.
        val requestRaw = requestRaw(params)
        // fastjson needs the full generic type to fill the payload as zClass, so the
        // BaseData<zClass> type is built by hand.
        val wrapped = ParameterizedTypeImpl(
            arrayOf<Type>(zClass), null, BaseData::class.java
        )
        // An exception thrown while parsing, such as one from malformed JSON, is swallowed. That
        // case, and a result that is not a BaseData, both end the method with null.
        val data = try {
            JSON.parseObject(requestRaw, wrapped as Type?) as? BaseData<*>
        } catch (e: Throwable) {
            null
        } ?: return null
        return data.get() as? T
    }

    /** getBean by the names the welfare view model calls it with. */
    @WorkerThread
    fun <T> fetchBean(data: MutableMap<String, String>, bean: Class<T>): T? = getBean(HashMap(data), bean)

    fun showBanner(v: View, bannerDto: BannerDto, isSave: Boolean) {
        cdInterface?.bindBanner(v, bannerDto, isSave)
    }

    fun loadImage(imgView: ImageView, defResId: Int = 0, url: String?) {
        cdInterface?.pullForImageView(imgView, defResId, url)
    }

    fun loadImageDefault(imgView: ImageView, url: String?) {
        loadImage(imgView, 0, url)
    }

    /**
     * Replaces the alpha channel of [color] with [ratio] (0..1).
     */
    fun withAlpha(color: Int, ratio: Float): Int {
        // Keeps the low 24 RGB bits and sets the top byte to 255 * ratio, truncated. For example,
        // ratio 0.5 gives 127 (0x7F) and ratio 0.2 gives 51 (0x33).
        return (color and 0xffffff) or ((255 * ratio).toInt() shl 24)
    }

    fun resolveUrl(
        url: String?,
        p1: String?,
        gold: Int
    ): String? {
        // Passes a fixed 0f and false as the last two bridge arguments. Hands back url unchanged
        // when there is no bridge or the bridge returns null.
        return cdInterface?.getPriceText(url, p1, gold, 0f, false) ?: url
    }

    fun openPage(act: Activity, entry: String?, callback: ActionCallback? = null) {
        cdInterface?.executeAction(act, entry, callback)
    }

    fun openFromView(view: View, entry: String?, callback: ActionCallback? = null) {
        // Returns without acting when no Activity can be found for the view.
        val act = ActivityUtils.getActivity(view) ?: return
        openPage(act, entry, callback)
    }

    fun themeConfig(): SignStyleConfig = config

    fun getConfig(): SignStyleConfig {
        return config
    }

    fun showToast(text: String) {
        listener?.showToast(text)
    }

    fun checkPermission(
        type: Int,
        period: Int
    ): Boolean {
        // Without a listener, every check passes.
        return listener?.checkPermission(type, period) ?: true
    }

    fun notifyCode(code: Int) {
        listener?.notifyCode(code)
    }

    /**
     * Reads 0 when no TimeProvider is set.
     */
    val currentTime: Long
        get() = timeProvider?.getCurrentTime() ?: 0L

    /**
     * Scales a size given for a 360-wide design to the screen width.
     */
    fun designToPx(designPx: Float): Int {
        // Zero returns 0 at once, without reading the display metrics.
        if (designPx == 0f) {
            return designPx.toInt()
        }
        // Uses the system display metrics, never the DensityHelper. On a 1080-pixel-wide screen,
        // 100 * 1080 / 360 = 300, and adding 0.5 before truncating rounds that to 300.
        return (designPx * Resources.getSystem().displayMetrics.widthPixels / 360 + 0.5f).toInt()
    }

    fun dp2px(dp: Float): Int {
        val convertor = dimenConverter
        // Without a converter, dp times the system density is rounded by adding 0.5. At density
        // 2.75, 10 dp gives 27.5 + 0.5 = 28.
        return if (convertor == null) {
            (dp * Resources.getSystem().displayMetrics.density + 0.5).toInt()
        } else {
            convertor.dp2px(dp)
        }
    }

    fun sp2px(sp: Float): Int {
        val dimen = dimenConverter
        return if (dimen == null) {
            // This fallback truncates the SP result without adding 0.5, unlike dp2px.
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                sp,
                Resources.getSystem().displayMetrics
            ).toInt()
        } else {
            dimen.sp2px(sp)
        }
    }

    fun designToPxOrZero(designPx: Float): Int {
        val dimen = dimenConverter
        return if (dimen == null) {
            // Without a converter, the design value is only truncated, not scaled to the screen
            // width as designToPx does.
            designPx.toInt()
        } else {
            dimen.designToPx(designPx)
        }
    }

    fun getDimen(resId: Int, context: Context): Float {
        // The DensityHelper takes precedence, and the context's resources are used only when none
        // is set.
        return dimenConverter?.getDimension(resId) ?: context.resources.getDimension(resId)
    }

    /**
     * Passing null removes the hook, and the methods that read it go back to their defaults.
     */
    fun setTimeProvider(p: TimeProvider?) {
        timeProvider = p
    }

    fun setDimenConverter(p: DensityHelper?) {
        dimenConverter = p
    }

    fun setListener(g: ToastSink?) {
        listener = g
    }

    fun setDebug(debug: Boolean) {
        debugEnabled = debug
    }
}
