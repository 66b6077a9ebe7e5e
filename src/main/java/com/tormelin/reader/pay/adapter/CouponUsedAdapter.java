/*
 * Binds used coupon records into the same coupon detail row layout as the unused list, but gives
 * the main texts a uniform color and shows a used-coupon corner image. Extra descriptions are
 * joined into one text view that an arrow expands or collapses. convert stores that text view in
 * the arrow's tag, and the shared click listener reads it from there when the arrow is tapped.
 */
package com.tormelin.reader.pay.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.beandata.coupon.CouponsData;
import com.tormelin.beandata.coupon.ExtraDesc;
import com.tormelin.commonlib.adapter.BaseAdapter;
import com.tormelin.commonlib.adapter.BaseHolder;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.jr.cdxs.ereader.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 *     desc   : 已使用优惠券adapter
 */
public class CouponUsedAdapter extends BaseAdapter<CouponsData> {


    /**
     * Shared by every row; it only acts when the clicked view's tag is a TextView, and clicks on
     * views with any other tag are just reported to tracking.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {

            if (v.getTag() instanceof TextView) {
                TextView extaneTv = (TextView) v.getTag();
                // Integer.MAX_VALUE means expanded, so collapsing sets one line; any other limit
                // is treated as collapsed and expands.
                if (extaneTv.getMaxLines() == Integer.MAX_VALUE) {
                    extaneTv.setMaxLines(1);
                    //箭头向下
                } else {
                    extaneTv.setMaxLines(Integer.MAX_VALUE);
                    //箭头朝上
                }
                // The arrow image reflects the limit just set: one line shows the down arrow,
                // anything else the up arrow.
                if (v instanceof ImageView) {
                    ((ImageView) v).setImageResource(extaneTv.getMaxLines() == 1 ? R.drawable.shrink_img_to_down : R.drawable.shrink_img_to_up);
                }

            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };



    /**
     * Passes null as the initial data and uses the shared coupon detail layout for every row.
     */
    public CouponUsedAdapter() {
        super(null, R.layout.coupon_detail_item_layout);
    }

    @Override
    public void onItemViewCreated(View headView) {
        super.onItemViewCreated(headView);
    }

    @Override
    protected void convert(BaseHolder baseHolder, CouponsData item, int position) {
        // Stores the coupon on the row under adapter_date_tag even when item is null, so a
        // recycled row never keeps the earlier coupon there.
        baseHolder.getItemView().setTag(R.id.adapter_date_tag, item);
        if (item != null) {


            baseHolder.setText(androidx.media.R.id.title, item.description);
            baseHolder.setText(androidx.media.R.id.time, item.endTimeText);
            baseHolder.setText(R.id.sub_title, item.couponTypeName);
            baseHolder.setText(R.id.price_flag, item.currencySymbol);
            baseHolder.setText(R.id.amount, item.amount);
            baseHolder.getView(R.id.sel_view).setVisibility(View.GONE);
            // Used coupons hide the selection marker and the can_not_top view on every bind.
            baseHolder.getView(R.id.can_not_top).setVisibility(View.GONE);

            List<ExtraDesc> extraList = item.extraDesc;
            StringBuilder builder = new StringBuilder();
            // Joins each extraText with newlines between entries and none after the last; for
            // example, "A", "B" and "C" become "A\nB\nC".
            for (int index = 0; index < extraList.size(); index++) {
                ExtraDesc desc = extraList.get(index);
                builder.append(desc.extraText);
                if (index != extraList.size() - 1) {
                    builder.append("\n");
                }
            }

            baseHolder.setText(R.id.extern, builder.toString());
            // This same TextView instance is stored on the arrow below, so toggling it changes
            // this row's text in place.
            TextView extaneTv = baseHolder.getTextView(R.id.extern);

            TextView titleTv = baseHolder.getTextView(androidx.media.R.id.title);
            TextView subTitleTv = baseHolder.getTextView(R.id.sub_title);
            TextView priceFlagTv = baseHolder.getTextView(R.id.price_flag);
            TextView amountTv = baseHolder.getTextView(R.id.amount);


            // The arrow image is picked from the text view's current limit, which is not reset
            // here, so a recycled row keeps its earlier expanded or collapsed state.
            baseHolder.setImageResource(R.id.shrink_img, extaneTv.getMaxLines() == 1 ? R.drawable.shrink_img_to_down : R.drawable.shrink_img_to_up);
            baseHolder.setOnClickListener(R.id.shrink_img, clickListener);
            View shrinkImgView = baseHolder.getView(R.id.shrink_img);
            // The arrow is shown only when there are at least two descriptions to fold.
            shrinkImgView.setVisibility(extraList.size() > 1 ? View.VISIBLE : View.GONE);
            shrinkImgView.setTag(extaneTv);
            // All four texts get the same uniform_text_21 color, set on each bind, so recycled
            // rows never show another color.
            titleTv.setTextColor(ResourceExtractor.getColor5(com.fenberen.pay.base.R.color.uniform_text_21));
            subTitleTv.setTextColor(ResourceExtractor.getColor5(com.fenberen.pay.base.R.color.uniform_text_21));
            priceFlagTv.setTextColor(ResourceExtractor.getColor5(com.fenberen.pay.base.R.color.uniform_text_21));
            amountTv.setTextColor(ResourceExtractor.getColor5(com.fenberen.pay.base.R.color.uniform_text_21));

            // Each used row sets the used-coupon icon and makes the corner visible, whatever the
            // view held before.
            baseHolder.setImageResource(R.id.corner, R.drawable.coupon_used_icon);
            baseHolder.getView(R.id.corner).setVisibility(View.VISIBLE);




        }


    }
}
