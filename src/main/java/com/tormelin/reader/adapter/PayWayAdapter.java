/*
 * Shows payment-method icons (ThirdPayInfo) in a RecyclerView, each with an optional tip badge.
 * Each holder keeps a reference to its adapter, so bindData can ask the adapter whether its item
 * is selected. The answer is shown through the icon's selected state. The badge background is
 * built once per holder, and bindData only switches the badge text and visibility.
 */
package com.tormelin.reader.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.tormelin.beandata.response.ThirdPayInfo;
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.jr.cdxs.ereader.R;

import imageloader.ImageLoader;

public class PayWayAdapter extends AbsRecycleViewAdapter<ThirdPayInfo, PayWayAdapter.PayTabViewHolder> {
    public PayWayAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public PayTabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // inflateView is the base adapter's helper. The holder receives this adapter so that it
        // can query selection.
        View view = inflateView(R.layout.list_item_pay_way);
        return new PayTabViewHolder(view, this);
    }

    public static class PayTabViewHolder extends AbsRecycleViewHolder<ThirdPayInfo> {
        public ImageView iconView;
        public TextView tipView;
        private AbsRecycleViewAdapter adapter;

        public PayTabViewHolder(View itemView, AbsRecycleViewAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
            Context context = itemView.getContext();
            iconView = (ImageView) itemView.findViewById(androidx.media.R.id.icon);
            tipView = (TextView) itemView.findViewById(R.id.corner);
            // All eight radius values are 3 dp, which gives four equal corners as x/y pairs. The
            // colour #ff2e43 and a 1 dp width are passed along with them.
            int diameter = DimenUtils.dpToPx(3.0F);
            int textColor = Color.parseColor("#ff2e43");
            int strokeWidth = DimenUtils.dpToPx(1.0F);
            GradientDrawable drawable = DrawableUtils.createCornerDrawable(context, 0, textColor, strokeWidth
                    , new float[]{diameter, diameter, diameter, diameter, diameter, diameter, diameter, diameter});

            ViewCompat.setBackground(tipView, drawable);
        }

        @Override
        public void bindData(ThirdPayInfo data, int position) {
            // Selection is set on every bind, so a recycled holder reflects the current item and
            // not the previous one.
            iconView.setSelected(adapter.isSelected(data));
            String imgUrl = data.imgUrl;
            // 0 is passed to the loader as the resource argument alongside the URL.
            ImageLoader.getInstance().pullForImageView(imgUrl, 0, iconView);

            // The badge shows only for a non-empty tip. Hiding it otherwise keeps a recycled row
            // from showing an old tip, and the text is written only when the badge is visible.
            boolean showTip = !TextUtils.isEmpty(data.tip);
            tipView.setVisibility(showTip ? View.VISIBLE : View.GONE);
            if (showTip) {
                tipView.setText(data.tip);
            }
        }
    }
}
