/*
 * Shows a horizontally paging banner of BannerDto items with a dot indicator, looping and
 * auto-scrolling when there is more than one banner. The init block wires the pager adapter, the
 * indicator and a page-change callback that keeps the indicator on the current banner. bind feeds
 * the list, restores the last selected position and turns loop, indicator and auto-scroll on or
 * off by count. Banner clicks come back through onClick and go to SignCallback, while each item's
 * onRefresh reports its banner through the same callback with the flag set to true.
 */
package com.tormelin.welfare.ui.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.welfare.sign.SignCallback
import com.tormelin.analytics.RefreshCallback
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder
import com.tormelin.commonlib.view.RecyclerUtils
import com.tormelin.reader.view.BannerPager
import com.tormelin.welfare.R
import com.tormelin.welfare.data.BannerDto
import com.tormelin.welfare.databinding.WelfareItemBannerBinding
import com.tormelin.welfare.databinding.WelfareItemBannerItemBinding
import com.tormelin.welfare.ui.view.CommonIndicatorAdapter
import com.tormelin.commonlib.view.OnPageChangeCallBack2
import com.tormelin.bookread.text.readfile.SimpleHGapItemDecorator
import com.tormelin.widgets.ViewPage2AutoScroller
import app.welfare.common.WelfareManager

/**
 *福利 - banner
 */
internal class WelfareBannerHolder(context: Context,val viewCallBack: SignCallback,val fragment : Fragment) : WelfareHolder(context, R.layout.welfare_item_banner) , View.OnClickListener ,RefreshCallback{

    var binding = WelfareItemBannerBinding.bind(itemView)
    lateinit var indicatorAdapter : CommonIndicatorAdapter<BannerDto>
    lateinit var bannerAdapter: WelfareBannerAdapter
    var autoScroller: ViewPage2AutoScroller

    init {
        val dp = WelfareManager.shared
        // Selected dots are white and the others translucent white, with three 5dp size values.
        indicatorAdapter = CommonIndicatorAdapter(context, Color.WHITE, Color.parseColor("#66ffffff"), dp.dp2px(5f), dp.dp2px(5f), dp.dp2px(5f))

        bannerAdapter = WelfareBannerAdapter(context,viewCallBack)
        binding.apply {
            bannerList.adapter = bannerAdapter

            indicator.addItemDecoration(SimpleHGapItemDecorator(0, dp.dp2px(5f), 0))
            indicator.adapter = indicatorAdapter

            bannerList.orientation = ViewPager2.ORIENTATION_HORIZONTAL
            val onPageChangeCallBack2 = object : OnPageChangeCallBack2() {
                // Converts the pager position to its banner, marks that banner selected in the
                // indicator, then refreshes the pager's visible items.
                override fun onPageChanged(position: Int) {
                    val data = getBannerItem(position)
                    indicatorAdapter.setSelectedItem(data)
                    indicatorAdapter.refresh()
                    RecyclerUtils.refreshVisible(binding.bannerList)
                }
            }
            bannerList.registerOnPageChangeCallback(onPageChangeCallBack2)
            bannerAdapter.setItemClickListener(this@WelfareBannerHolder)

            BannerPager.setup(bannerList)
        }
        // Auto-scroll is tied to the given fragment, and bind switches it on only for lists of two
        // or more.
        autoScroller = ViewPage2AutoScroller(binding.bannerList, fragment = fragment)

    }

    private fun getBannerItem(position: Int): BannerDto? {
        // Checks the position against the adapter's item count, then getRealPosition maps a looped
        // position back to a data index; out of range gives null.
        return if (position >= 0 && position < bannerAdapter.itemCount) bannerAdapter.getItem(bannerAdapter.getRealPosition(position)) else null
    }

    override fun bind(item: WelfareTaskNode?, i1: Int) {
        super.bind(item,i1)
        val datas = item?.banners
        val size = datas?.size?:0
        if(size > 0){
            binding.bannerList.visibility = View.VISIBLE
            // The indicator appears only with at least two banners; a single banner shows the
            // pager alone.
            binding.indicator.visibility = if (size > 1) View.VISIBLE else View.GONE
            bannerAdapter.setDataList(datas)
            bannerAdapter.setLoopEnabled(size > 1)
            // Keeps the last selection inside the new list: a selection of 4 with 3 banners
            // becomes 2, and -1 becomes 0.
            var position = indicatorAdapter.getSelectedPosition().coerceAtLeast(0).coerceAtMost(size - 1)
            binding.bannerList.setCurrentItem(position, false)
            // With one banner no item is marked selected in the indicator.
            val bannerDto = if (size > 1) getBannerItem(position) else null
            indicatorAdapter.setDataAndSelected(datas, bannerDto)
            autoScroller.setAutoScroll(size > 1)
        }else{
            // An empty or missing banner list hides both the pager and the indicator.
            binding.bannerList.visibility = View.GONE
            binding.indicator.visibility = View.GONE
        }
    }


    override fun onClick(v: View?) {
        // Only views tagged with a BannerDto under style_click_wrap_data are handled; any other
        // tag does nothing.
        val tag = v?.getTag(R.id.style_click_wrap_data)
        if(tag is BannerDto){
            // A banner with an href fires the link callback first; the banner callback fires
            // either way, with false marking a click.
            tag.href?.let { viewCallBack?.onLinkClick(v, it) }
            viewCallBack?.onBannerClick(v,tag,false)
        }
    }

    class WelfareBannerAdapter(context: Context?,val viewCallBack: SignCallback) : AbsRecycleViewAdapter <BannerDto,WelfareBannerItemHolder>(context){

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): WelfareBannerItemHolder {
            // Every page uses the same item layout, whatever the view type.
            return WelfareBannerItemHolder(context, R.layout.welfare_item_banner_item,parent,viewCallBack)
        }
    }

    class WelfareBannerItemHolder(
        context: Context?,
        @LayoutRes layoutResId: Int,
        group: ViewGroup? = null,
        val viewCallBack: SignCallback,
    ) : AbsRecycleViewHolder<BannerDto>(LayoutInflater.from(context).inflate(layoutResId, group, false)),
        RefreshCallback{

        val binding = WelfareItemBannerItemBinding.bind(  itemView )

        override fun bind(data: BannerDto?, i1: Int) {
            // Shows the placeholder drawable when the banner has no image.
            WelfareManager.shared.loadImage(binding.banner,R.drawable.bg_ffbad4_dec6fa_8,data?.img)
        }

        override fun onRefresh() {
            // Reports nothing until the holder has bound data.
            if (data == null) return
            viewCallBack.onBannerClick(this.itemView, data, true)
        }
    }

    override fun onRefresh() {
        // Refreshes the pager's visible items.
        RecyclerUtils.refreshVisible(binding.bannerList)
    }
}
