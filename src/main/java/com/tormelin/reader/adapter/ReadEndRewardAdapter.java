/*
 * Drives a ViewPager of reward notices on the read-end page. createPageView inflates each page,
 * stores a RewardViewHolder as the page's tag and registers the adapter as its click listener.
 * bindPage gets that holder back from the tag to fill in the text, and instantiateItem starts its
 * marquee. The adapter also serves as the pager's PageTransformer, turning the horizontal swipe
 * into vertical motion, and it forwards page clicks to the item click listener inherited from
 * AbsPagerAdapter.
 */
package com.tormelin.reader.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.tormelin.beandata.readend.TodayBookUserReward;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.utils.LogUtils;
import com.jr.cdxs.ereader.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 读完页打赏，slider adapter
 */
public class ReadEndRewardAdapter extends AbsPagerAdapter<TodayBookUserReward> implements View.OnClickListener, ViewPager.PageTransformer {

    @Override
    protected void bindPage(View v, List<TodayBookUserReward> data, int pos) {
        // This cast works because createPageView stored the holder as the view's tag.
        RewardViewHolder wrap = (RewardViewHolder) v.getTag();
        wrap.bind(data, pos, this);
    }

    @Override
    protected View createPageView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.page_item_newer_preview_msg, null);
        RewardViewHolder holder = new RewardViewHolder(view);
        view.setOnClickListener(this);
        view.setTag(holder);
        return view;
    }

    public static class RewardViewHolder {
        TextView remarkView;


        public RewardViewHolder(View view) {
            remarkView = view.findViewById(R.id.remark);
        }

        /**
         * Reads the first entry of datas whatever pagePosition is, and does not use the listener.
         * The text is the nick, a space, the dashang_title string, rewardAmount and then the money
         * string. A null list, a null first entry or a null nick throws NullPointerException. That
         * exception is logged, and the view keeps its previous text.
         */
        public void bind(List<TodayBookUserReward> datas, int pagePosition, View.OnClickListener listener) {
            try {
                TodayBookUserReward userReward = datas.get(0);
                StringBuilder stringBuilder = new StringBuilder(userReward.nick);

                stringBuilder.append(" ")
                        .append(ResourceExtractor.getString2(com.fenberen.pay.base.R.string.dashang_title))
                        .append(userReward.rewardAmount)
                        .append(ResourceExtractor.getString2(com.fenberen.pay.base.R.string.money));

                remarkView.setText(stringBuilder.toString());
            } catch (NullPointerException e) {
                LogUtils.printStackTrace(e);
            }
        }

        /**
         * A TextView scrolls in marquee mode only while it is selected, so selection is set along
         * with focusability and MARQUEE ellipsizing.
         */
        public void startMarquee() {
            remarkView.setSelected(true);
            remarkView.setFocusable(true);
            remarkView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        }
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object object = super.instantiateItem(container, position);
        if (object instanceof View) {
            // A view without a holder tag is returned without a marquee.
            RewardViewHolder wrap = (RewardViewHolder) ((View) object).getTag();
            if (wrap != null) {
                wrap.startMarquee();
            }
        }
        return object;
    }

    @Override
    public boolean isViewFromObject(View view, Object arg) {
        // The page objects are the views themselves, so an identity comparison matches them.
        return view == arg;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (null != itemClickListener) {
            // Passes null as the item data, so the listener receives only the clicked view.
            itemClickListener.onItemClick(v, null);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        // 上下滑动动画
        final float height = page.getHeight();
        // translationX cancels the pager's own horizontal offset, and translationY replaces it
        // with a vertical one. At position 1 a page moves one width left, back to the center, and
        // one height down, so it sits just below the current page. At -1 it sits just above.
        page.setTranslationY(height * position);
        page.setTranslationX(-position * page.getWidth());
    }

    @Override
    public void setItemClickListener(ItemClickListener<TodayBookUserReward> itemClickListener) {
        super.setItemClickListener(itemClickListener);
    }

    @Override
    public void startUpdate(@NonNull ViewGroup container) {
        super.startUpdate(container);
    }
}
