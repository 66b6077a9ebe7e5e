package viewhelper

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/** View settings for Java callers (ViewHelper.INSTANCE): visibility, sizes, margins, texts that hide when empty. */
object ViewHelper {
    fun setVisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun isVisible(view: View): Boolean = view.visibility == View.VISIBLE

    fun isShown(view: View): Boolean = isVisible(view)

    /** Shows the text; an empty text hides the view. */
    fun setText(view: TextView, text: CharSequence?) {
        view.text = text
        setVisible(view, !text.isNullOrEmpty())
    }

    /** Shows the number; zero or less hides the view. */
    fun setText(view: TextView, number: Int) {
        setText(view, if (number > 0) number.toString() else null)
    }

    /** Text size in pixels. */
    fun setTextSize(view: TextView, px: Int) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, px.toFloat())
    }

    fun setSize(view: View, width: Int, height: Int) {
        val lp = view.layoutParams ?: return
        lp.width = width
        lp.height = height
        view.layoutParams = lp
    }

    /** The gap before the view (start margin). */
    fun setMargin(view: View, margin: Int) = setMarginStart(view, margin)

    fun setMarginStart(view: View, margin: Int) {
        val lp = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        lp.marginStart = margin
        view.layoutParams = lp
    }
}
