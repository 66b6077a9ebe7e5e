/*
 * Binds unused coupon records into coupon detail rows, filling the title, expiry, type, currency
 * and amount, then joining the coupon's extra descriptions into one text view that can be expanded
 * or collapsed. One click listener serves two kinds of views. The arrow's tag holds the
 * description TextView it toggles. The use button's tag holds the coupon and opens the recharge
 * screen. convert sets both tags, so a click only acts on the right row once that row has been
 * bound.
 */
package com.tormelin.reader.pay.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.beandata.coupon.CouponsData;
import com.tormelin.beandata.coupon.ExtraDesc;
import com.tormelin.commonlib.adapter.BaseAdapter;
import com.tormelin.commonlib.adapter.BaseHolder;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.view.ViewUtils;
import com.tormelin.reader.pay.RechargeActivity;
import com.jr.cdxs.ereader.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class CouponUnUseAdapter extends BaseAdapter<CouponsData> {



    /**
     * One listener instance is shared by every row; it tells its targets apart by view id and
     * reads all row state from the clicked view's tag, not from fields.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if (v.getId() == R.id.shrink_img) {
                if (v.getTag() instanceof TextView) {

                    TextView extaneTv = (TextView) v.getTag();
                    // Integer.MAX_VALUE marks the expanded state; any other line limit counts as
                    // collapsed, so the click expands it.
                    if (extaneTv.getMaxLines() == Integer.MAX_VALUE) {
                        extaneTv.setMaxLines(1);
                        //箭头向下

                    } else {
                        extaneTv.setMaxLines(Integer.MAX_VALUE);
                        //箭头朝上

                    }
                    // The arrow image is chosen after the toggle, from the new limit: 1 shows the
                    // down arrow, anything else the up arrow.
                    if (v instanceof ImageView) {
                        ((ImageView) v).setImageResource(extaneTv.getMaxLines() == 1 ? R.drawable.shrink_img_to_down : R.drawable.shrink_img_to_up);
                    }
                }
            } else {
                // Any other clicked view goes to recharge. If its tag holds a coupon, needCharge
                // is turned into text and passed on, for example 30 becomes "30". Otherwise the
                // plain recharge screen opens.
                if ( v.getTag() instanceof CouponsData) {
                    RechargeActivity.startWithCoupon(v.getContext(), ((CouponsData) v.getTag()).needCharge + "");
                } else {
                    RechargeActivity.start(v.getContext());
                }
            }
            // Runs after both branches, so every click is reported to the Sensors Data auto-track
            // helper.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * Passes null as the initial data and uses coupon_detail_item_layout for every row.
     */
    public CouponUnUseAdapter() {
        super(null, R.layout.coupon_detail_item_layout);
    }


    @Override
    public void onItemViewCreated(View headView) {
        super.onItemViewCreated(headView);
        headView.findViewById(R.id.main_group);
    }

    @Override
    protected void convert(BaseHolder baseHolder, CouponsData item, int position) {
        // Set even when item is null, so a recycled row's old coupon is overwritten under
        // adapter_date_tag.
        baseHolder.getItemView().setTag(R.id.adapter_date_tag, item);
        if (item != null) {


            baseHolder.setText(androidx.media.R.id.title, item.description);
            baseHolder.setText(androidx.media.R.id.time, item.endTimeText);
            baseHolder.setText(R.id.sub_title, item.couponTypeName);
            baseHolder.setText(R.id.price_flag, item.currencySymbol);
            baseHolder.setText(R.id.amount, item.amount);
            // Every unused coupon hides the selection marker and the can_not_top view.
            baseHolder.getView(R.id.sel_view).setVisibility(View.GONE);
            baseHolder.getView(R.id.can_not_top).setVisibility(View.GONE);

            List<ExtraDesc> extraList = item.extraDesc;
            StringBuilder builder = new StringBuilder();
            // Appends each extraText with a newline between entries but none after the last; for
            // example, "A" and "B" give "A\nB", and an empty list gives "".
            for (int index = 0; index < extraList.size(); index++) {
                ExtraDesc desc = extraList.get(index);
                builder.append(desc.extraText);
                if (index != extraList.size() - 1) {
                    builder.append("\n");
                }
            }

            baseHolder.setText(R.id.extern, builder.toString());
            TextView extaneTv = baseHolder.getTextView(R.id.extern);

            baseHolder.getTextView(androidx.media.R.id.title);
            baseHolder.getTextView(R.id.sub_title);
            baseHolder.getTextView(R.id.price_flag);
            baseHolder.getTextView(R.id.amount);


            // The arrow image follows the text view's current line limit, which convert never
            // resets, so a recycled row keeps its earlier expanded or collapsed look.
            baseHolder.setImageResource(R.id.shrink_img, extaneTv.getMaxLines() == 1 ? R.drawable.shrink_img_to_down : R.drawable.shrink_img_to_up);
            baseHolder.setOnClickListener(R.id.shrink_img, clickListener);
            View shrinkImgView = baseHolder.getView(R.id.shrink_img);
            // The arrow only appears with two or more descriptions; with one or none there is
            // nothing to expand.
            shrinkImgView.setVisibility(extraList.size() > 1 ? View.VISIBLE : View.GONE);

            // Links this row's arrow to this row's description view; the listener toggles whatever
            // TextView it finds in this tag.
            shrinkImgView.setTag(extaneTv);
            TextView buy_btn = baseHolder.getTextView(R.id.to_use);
            // The button's rounded background is rebuilt on every bind, with a 13dp corner radius
            // converted to pixels.
            ViewUtils.setBackground(buy_btn, DrawableUtils.createSolidDrawable(buy_btn.getContext(), Color.parseColor("#fff4f4"), DimenUtils.dpToPx(13)));
            buy_btn.setVisibility(View.VISIBLE);
            // This shared listener reaches the coupon-specific recharge path only through the tag
            // set on the next line.
            buy_btn.setOnClickListener(clickListener);
            // 需要设置tag跳转充值界面
            buy_btn.setTag(item);


        }


    }
}
