/*
 * Shows reward entries as ViewPager pages. createPageView inflates a page, makes the whole page
 * clickable and stores a RewardHolder in its tag, and bindPage uses that holder to fill in the
 * avatar and text. As page transformer, it offsets each page so that pages move vertically instead
 * of horizontally. A click reaches the inherited item listener with no item attached.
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

import com.tormelin.beandata.book.BookReward;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.view.ColorTextHelper;
import com.changu.imageviewlib.roundimageview.RoundedImageView;
import com.jr.cdxs.ereader.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import imageloader.ImageLoader;

import java.util.List;

public class BookDetailRewardAdapter extends AbsPagerAdapter<BookReward.RewardBookInfo>  implements View.OnClickListener, ViewPager.PageTransformer {

    @Override
    protected void bindPage(View view, List<BookReward.RewardBookInfo> list, int position) {
        // The tag is the RewardHolder that createPageView attached when it built this view.
        RewardHolder holder = (RewardHolder) view.getTag();
        holder.bind(list,position,this);
    }

    @Override
    protected View createPageView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.book_detail_reward_layout,null);
        RewardHolder holder = new RewardHolder(view);
        // The whole page is the click target. onClick passes null as the item, so the listener
        // gets only the view.
        view.setOnClickListener(this);
        view.setTag(holder);
        return view;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if(itemClickListener != null){
            itemClickListener.onItemClick(v,null);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void transformPage(@NonNull View page, float position) {

        // ViewPager places a page at position × width horizontally. Shifting by −position × width
        // cancels that offset, and shifting by height × position moves the page vertically
        // instead. At position 1, the page moves one width left and one height down, so it sits
        // directly below the current page.
        page.setTranslationY(page.getHeight() * position);
        page.setTranslationX(-position * page.getWidth());

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This is an identity check, so a page matches only if instantiateItem returned that page
        // view itself as the key.
        return view == object;
    }

    @Override
    public void setItemClickListener(ItemClickListener<BookReward.RewardBookInfo> l) {
        super.setItemClickListener(l);
    }

    @Override
    public void startUpdate(@NonNull ViewGroup container) {
        super.startUpdate(container);
    }

    public static class RewardHolder {

        RoundedImageView header;
        TextView nameView;
        TextView tipView;

        public RewardHolder(View view){
            header = view.findViewById(R.id.header);
            nameView = view.findViewById(R.id.reward_name);
            tipView = view.findViewById(R.id.reward_tip);
            context = view.getContext();
        }

        /**
         * The view's context is kept from the constructor for the ColorTextHelper call in bind.
         */
        private Context context;

        public void bind(List<BookReward.RewardBookInfo> list, int position, View.OnClickListener clickListener) {
            BookReward.RewardBookInfo info = list.get(0);
            // With a null or empty anMessage, the name and a built reward line are shown.
            // Otherwise the name is hidden and the message replaces the tip.
            if(TextUtils.isEmpty(info.anMessage)){
                nameView.setVisibility(View.VISIBLE);
                StringBuilder builder = new StringBuilder();
                // The tip is the dashang_title string, a space, rewardAmount, a space, then the
                // money string. It is passed to ColorTextHelper with main_color.
                builder.append(ResourceExtractor.getString2(R.string.dashang_title))
                        .append(" ").append(info.rewardAmount).append(" ")
                        .append(ResourceExtractor.getString2(R.string.money));
                tipView.setText(ColorTextHelper.colorize(context,builder,ResourceExtractor.getColor5(R.color.main_color)));
                nameView.setText(info.nick);
            }else {
                nameView.setVisibility(View.GONE);
                tipView.setText(info.anMessage);
            }
            // The avatar is loaded in both cases, with default_avatar passed as the fallback
            // drawable.
            ImageLoader.getInstance().pullForImageView(info.headImg,R.drawable.default_avatar,header);
        }
    }

}
