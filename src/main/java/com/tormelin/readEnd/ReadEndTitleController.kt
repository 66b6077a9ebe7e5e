package com.tormelin.readEnd

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import com.tormelin.beandata.readend.Response145
import com.tormelin.commonlib.common.DrawableUtils
import com.tormelin.commonlib.utils.AppPrefs
import com.tormelin.kotlin.common.dpToPx
import com.tormelin.reader.activity.MainActivity
import com.tormelin.reader.share.nativeshare.ShareHelper
import com.gyf.immersionbar.ImmersionBar
import reader.changdu.com.reader.databinding.ReadEndTitleLayoutBinding

/**
 * Drives the read-end title bar. It has two modes: shelf mode (pageState 1) shows the shelf and
 * share buttons, and book mode (pageState 2) shows the book name and the change button.
 */
class ReadEndTitleController(
    private val activity: Activity,
    private val root: View,
    private val viewCallBack: ReadEndCallback
) {
    private val binding: ReadEndTitleLayoutBinding
    private var background: Drawable
    /**
     * 0 means no mode has been applied yet. 1 is shelf mode and 2 is book mode. Each show method
     * returns early when its mode is already set.
     */
    private var pageState = 0
    private var response: Response145? = null
    /**
     * Starts true, so shelf mode shows the share button until updateShareLink reports there is no
     * link.
     */
    private var hasShareLink = true

    init {
        binding = ReadEndTitleLayoutBinding.bind(root)
        ImmersionBar.with(activity)
            .titleBar(binding.titleBarStatus)
            .init()
        background = DrawableUtils.create(
            activity, Color.WHITE, 0
        )
        binding.root.setBackground(background)
        binding.changeTv.setBackground(
            DrawableUtils.create(
                activity,
                Color.parseColor("#fff4f4"), 12f.dpToPx()
            )
        )
        // Finishes the host only when the view's context is itself an Activity.
        binding.backImg.setOnClickListener { v ->
            if (v.context is Activity) {
                (v.context as Activity).finish()
            }
        }
        binding.changeTv.setOnClickListener {
            viewCallBack.onChange()
        }
        binding.toShelf.setOnClickListener {
            AppPrefs.getInstance().setShowShelf(true)
            MainActivity.start(activity)
        }
        binding.toShare.setOnClickListener {
            // Shares the shareLink of the response last passed to updateShareLink, as plain text.
            ShareHelper.with(activity)
                .setType("text/plain")
                .setText(response?.shareLink).build()
                .startShare()
        }
        // Runs last in init, so pageState moves from 0 to 1 after the listeners are set.
        showShelfMode()
    }

    fun getActivity(): Activity {
        return activity
    }

    fun getRoot(): View {
        return root
    }

    fun getViewCallBack(): ReadEndCallback {
        return viewCallBack
    }

    fun setBackgroundAlpha(alpha: Float) {
        // Maps 0..1 to 0..255; 0.5 gives 127. Only the root background changes, not the children.
        background.alpha = (255 * alpha).toInt()
    }

    fun setBookInfo(book: Response145.EndChapterBookInfoDto?) {
        // A null book hides the name but leaves its old text in place.
        if (book == null) {
            binding.bookName.visibility = View.GONE
            return
        }
        binding.bookName.text = book.title
    }

    fun showShelfMode() {
        if (pageState == 1) {
            return
        }
        pageState = 1
        binding.bookName.visibility = View.GONE
        binding.changeTv.visibility = View.GONE
        binding.toShelf.visibility = View.VISIBLE
        // Without a link the button keeps its current visibility, which is GONE when coming from
        // book mode.
        if (hasShareLink) {
            binding.toShare.visibility = View.VISIBLE
        }
    }

    fun showBookMode() {
        if (pageState == 2) {
            return
        }
        pageState = 2
        binding.bookName.visibility = View.VISIBLE
        binding.changeTv.visibility = View.VISIBLE
        binding.toShelf.visibility = View.GONE
        binding.toShare.visibility = View.GONE
    }

    fun updateShareLink(response: Response145?) {
        this@ReadEndTitleController.response = response
        // True only for a non-null, non-empty link. A null response or an empty string gives
        // false.
        hasShareLink = response?.shareLink?.isEmpty()?.not() == true
        // Book mode keeps share hidden. The flag takes effect on the next showShelfMode.
        if (pageState == 1) {
            binding.toShare.visibility = if (hasShareLink) View.VISIBLE else View.GONE
        }
    }

}
