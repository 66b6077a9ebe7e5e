/*
 * Shared binding for the grid-style sign rows. bindData sets the background and title, then shows
 * one of the one-, two- or four-slot groups according to the item's grid count and lets the
 * subclass fill it. Subclasses supply the views and the per-slot binding, and bindSignData fills
 * one slot from a SignClientData or hides it. Row clicks go to the adapter's callback.
 */
package com.tormelin.welfare.ui.adapter.sign

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.tormelin.welfare.R
import app.welfare.common.WelfareManager
import model.WelfareSignItem

abstract class SignMultiHolder(context: Context?,@LayoutRes layoutRes:Int, group: ViewGroup? = null, listener: WelfareSignAdapter.CallBack? = null) :
    SignBaseHolder(context, layoutRes, group, listener) {

    init {
        itemView.setOnClickListener {
            // Make-up rows report a make-up click. Every other subclass reports the date's full
            // reward list, not only the normal rewards shown.
            if (this is SignMakeUpHolder) {
                onMakeUpClick(it)
            } else {
                onRewardClick(it)
            }
        }
    }

    override fun bindData(data: WelfareSignItem?, pos: Int) {
        data?.apply {
            bindBackground(data)
            bindTitle(data)

            // A grid count other than 1, 2 or 4 leaves every group's visibility as it was from an
            // earlier binding.
            when (data.gridCount) {
                1 -> {
                    getNum2View().visibility = View.GONE
                    getNum4View()?.visibility = View.GONE
                    getNum1View().visibility = View.VISIBLE
                    bindNum1Group(data)
                }

                2 -> {
                    getNum1View().visibility = View.GONE
                    getNum4View()?.visibility = View.GONE
                    getNum2View().visibility = View.VISIBLE
                    bindNum2Group(data)
                }

                4 -> {
                    getNum1View().visibility = View.GONE
                    getNum2View().visibility = View.GONE
                    getNum4View()?.visibility = View.VISIBLE
                    bindNum4Group(data)
                }
            }
        }

    }

    open fun bindBackground(data: WelfareSignItem) {
    }

    private fun bindTitle(data: WelfareSignItem) {
        if (data.isToday) {
            getTitleView().text = itemView.context.getString(R.string.wc_checkin_today_info)
        } else {
            getTitleView().text = data.dateInfo?.days
        }
    }

    abstract fun bindNum1Group(data: WelfareSignItem)
    abstract fun bindNum2Group(data: WelfareSignItem)
    abstract fun bindNum4Group(data: WelfareSignItem)
    abstract fun getNum1View(): View
    abstract fun getNum2View(): View
    abstract fun getNum4View(): View?
    abstract fun getTitleView(): TextView

    fun bindSignData(imgView: ImageView, title: TextView?, data: SignClientData?, flag: View? = null) {
        // A missing item hides the slot's icon, title and flag, which is how shorter reward lists
        // leave unused slots empty.
        if (data == null) {
            imgView.visibility = View.GONE
            title?.visibility = View.GONE
            flag?.visibility = View.GONE
        } else {
            imgView.visibility = View.VISIBLE
            title?.visibility = View.VISIBLE
            flag?.visibility = View.VISIBLE

            // the marker item shows local resources instead of a remote gift
            if (data == SignClientData.EMPTY) {
                WelfareManager.loadImage(imgView, data.localRes, "")
                title?.setText(data.localTitle)
            } else {
                WelfareManager.loadImage(imgView, 0, data.giftUrl)
                title?.text = data.name
            }
        }

    }

    open fun onMakeUpClick(view:View) {
        listener?.onMakeUpClick()
    }

    private fun onRewardClick(view:View) {
        // The Boolean that the callback returns is ignored here.
        listener?.onRewardClick(view, data.dateInfo?.rewardList)
    }

}
