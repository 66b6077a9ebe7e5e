/*
 * Declares host-side services the welfare module calls into: price formatting, banner binding,
 * parameter encoding, image loading, event reporting and executing an action from a link.
 */
package app.welfare.common

import android.app.Activity
import android.view.View
import android.widget.ImageView
import com.tormelin.welfare.data.BannerDto
import org.json.JSONObject

interface WelfareBridge {

    fun getPriceText(currency: String?, price: String?, format: Int, downScale: Float, isHalf: Boolean = false): String?
    fun bindBanner(view: View, data: BannerDto, isReport: Boolean)
    fun encodeParams(params: HashMap<String, String>): String?
    fun pullForImageView(
        v: ImageView,
        placeholderResId: Int = 0,
        url: String?
    )

    /**
     * Both reportEvent overloads have empty default bodies, so implementers may skip reporting.
     */
    fun reportEvent(key: String, params: JSONObject?) {

    }

    fun reportEvent(key: String, params: Map<String, Any>?) {

    }

    fun executeAction(context: Activity, href: String?, callback: ActionCallback? = null)

    interface ResultCallback<T> {
        fun onResult(result: T)
        fun onError()
    }
}
