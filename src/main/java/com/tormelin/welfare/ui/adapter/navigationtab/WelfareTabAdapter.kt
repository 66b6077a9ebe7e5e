/*
 * Lays out the navigation tabs of the welfare page. The tab count decides the size of every tab:
 * the adapter reports one view type for all rows from the item count, and the matching holder
 * subclass passes a big or small flag. The holder uses that flag at creation to fix its width and,
 * for small tabs, to move the icon. Binding then loads the icon, sets the title and applies a
 * position-based background.
 */
package com.tormelin.welfare.ui.adapter.navigationtab

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintSet
import app.welfare.sign.SignCallback
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder
import com.tormelin.welfare.R
import com.tormelin.welfare.data.NavigatorVo
import com.tormelin.welfare.databinding.WelfareTabItemLayoutBinding
import app.welfare.common.ConfigHelper
import app.welfare.common.WelfareManager

class WelfareTabAdapter(context: Context?, val viewCallBack: SignCallback) :
    AbsRecycleViewAdapter<NavigatorVo, WelfareTabAdapter.WelfareTabHolder>(context) {

    companion object {
        const val TYPE_BIG = 0
        const val TYPE_SMALL = 1
    }

    /**
     * The argument is compared with TYPE_BIG, so 0 builds a big holder and any other value builds
     * a small one. Both inflate the same layout and differ only in the sizing done in the holder's
     * init.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): WelfareTabHolder {
        return when (position) {
            TYPE_BIG -> BigWelfareTabHolder(
                context,
                R.layout.welfare_tab_item_layout,
                viewGroup,
                viewCallBack
            )

            else -> SmallWelfareTabHolder(
                context,
                R.layout.welfare_tab_item_layout,
                viewGroup,
                viewCallBack
            )
        }
    }

    /**
     * Depends only on the total count and not on the position. With one or two tabs every row is
     * TYPE_BIG, and with three or more every row is TYPE_SMALL; for example, three tabs all get
     * TYPE_SMALL.
     */
    override fun getItemViewType(position: Int): Int {
        return if (itemCount > 2) {
            TYPE_SMALL
        } else {
            TYPE_BIG
        }
    }

    open class WelfareTabHolder(
        context: Context?,
        @LayoutRes layoutId: Int,
        viewGroup: ViewGroup? = null,
        private val big: Boolean,
        val callBack: SignCallback
    ) : AbsRecycleViewHolder<NavigatorVo>(
        LayoutInflater.from(context).inflate(layoutId, viewGroup, false)
    ) {

        val binding: WelfareTabItemLayoutBinding = WelfareTabItemLayoutBinding.bind(itemView)

        /**
         * Sizing happens once per holder, when it is created, and is not redone when data is
         * bound. Big tabs get 165 design units of width and small tabs 107, both converted to
         * pixels.
         */
        init {
            if (big) {
                binding.root.layoutParams.width = WelfareManager.designToPx(165f)
            } else {
                binding.root.layoutParams.width = WelfareManager.designToPx(107f)
                // Small tabs take a copy of the root's current constraints, drop the icon's bottom
                // constraint and pin its top to the parent top with a margin of minus 12 design
                // units.
                val constraintSet = ConstraintSet()
                constraintSet.clone(binding.root)
                constraintSet.clear(binding.iconImg.id, ConstraintSet.BOTTOM)
                constraintSet.connect(
                    binding.iconImg.id,
                    ConstraintSet.TOP,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.TOP,
                    -WelfareManager.designToPx(12f)
                )
                // Without this call the edited ConstraintSet would never be written back to the
                // root layout, and the icon would keep its original constraints.
                constraintSet.applyTo(binding.root)
            }
        }

        /**
         * The background is picked by ConfigHelper from the adapter position, so tabs can be
         * styled differently by index.
         */
        override fun bindData(data: NavigatorVo, position: Int) {
            WelfareManager.loadImageDefault(binding.iconImg, data.image)
            binding.myTitleTv.text = data.title
            ConfigHelper.applyTabBackground(binding.root, position)
        }
    }

    class BigWelfareTabHolder(
        context: Context?,
        @LayoutRes layoutId: Int,
        viewGroup: ViewGroup? = null,
        viewCallBack: SignCallback
    ) :
        WelfareTabHolder(context, layoutId, viewGroup, true, viewCallBack)

    class SmallWelfareTabHolder(
        context: Context?,
        @LayoutRes layoutId: Int,
        viewGroup: ViewGroup? = null,
        viewCallBack: SignCallback
    ) :
        WelfareTabHolder(context, layoutId, viewGroup, false, viewCallBack)

}
