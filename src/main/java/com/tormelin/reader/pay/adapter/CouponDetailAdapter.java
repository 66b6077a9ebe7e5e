/*
 * Binds selectable coupon rows showing description, end time, type name, currency symbol and
 * amount. A selection marker appears only for effective coupons, and a separate marker appears for
 * the item flagged first. Extra description lines are joined with newlines into one text view, and
 * an arrow toggle, shown only when there is more than one line, expands or collapses that view.
 * Effective coupons use colour resources, while the others get fixed hex colours.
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
import com.tormelin.commonlib.common.ResourceExtractor;
import coupon.CouponItem;
import com.jr.cdxs.ereader.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class CouponDetailAdapter extends BaseAdapter<CouponItem> {

    public CouponDetailAdapter() {
        super(null, R.layout.coupon_detail_item_layout);
    }

    @Override
    protected void bindData(BaseHolder holder, CouponItem couponItemData, int position) {

        // The item is stored under a keyed tag, so the plain tag of the item view is left alone.
        holder.getItemView().setTag(R.id.adapter_date_tag,couponItemData);
        CouponsData couponsData = couponItemData.coupon;
        // When the coupon is null nothing is rebound, so a recycled row keeps the previous
        // coupon's content.
        if(couponsData != null){
            holder.setText(androidx.media.R.id.title, couponsData.description);
            holder.setText(androidx.media.R.id.time, couponsData.endTimeText);
            holder.setText(R.id.sub_title, couponsData.couponTypeName);
            holder.setText(R.id.price_flag, couponsData.currencySymbol);
            holder.setText(R.id.amount, couponsData.amount);
            holder.getView(R.id.sel_view).setSelected(couponItemData.selected);
            holder.getView(R.id.sel_view).setVisibility(couponItemData.effective ? View.VISIBLE : View.GONE);

            holder.getView(R.id.can_not_top).setVisibility(couponItemData.first ? View.VISIBLE : View.GONE);
            // extraDesc must be non-null; an empty list gives empty text and hides the toggle.
            List<ExtraDesc> extraDescList = couponItemData.coupon.extraDesc;
            StringBuilder stringBuilder = new StringBuilder();
            // Example: the lines "A", "B" and "C" become "A\nB\nC", with no trailing newline.
            for(int i = 0; i < extraDescList.size(); ++i){
                stringBuilder.append(extraDescList.get(i).extraText);
                if(i != extraDescList.size() - 1){
                    stringBuilder.append("\n");
                }
            }
            holder.setText(R.id.extern,  stringBuilder.toString());
            final TextView titleTxv = holder.getTextView(androidx.media.R.id.title);
            final TextView subTxv = holder.getTextView(R.id.sub_title);
            final TextView priceFlag = holder.getTextView(R.id.price_flag);
            final TextView wbTxv = holder.getTextView(R.id.amount);
            final TextView externTxv = holder.getTextView(R.id.extern);

            // The arrow icon follows the text view's current max lines, so a recycled row keeps
            // its expanded or collapsed state with a matching icon.
            holder.setImageRes(R.id.shrink_img, ((((externTxv.getMaxLines() == 1) ? R.drawable.shrink_img_to_down : R.drawable.shrink_img_to_up))));
            holder.setClickListener(R.id.shrink_img, shrinkClickListener);
            View shrinkImg = holder.getView(R.id.shrink_img);
            shrinkImg.setVisibility(extraDescList.size() > 1 ?
                    View.VISIBLE : View.GONE);
            //默认一栏
            shrinkImg.setTag(externTxv);
            final TextView timeTxv = (TextView) holder.getView(androidx.media.R.id.time);
            // Colours are set on every bind for both states, so a recycled row never keeps the
            // other state's colours.
            titleTxv.setTextColor(couponItemData.effective ? ResourceExtractor.getColor5(com.fenberen.pay.base.R.color.uniform_text_1):Color.parseColor("#bfbfbf"));
            timeTxv.setTextColor(couponItemData.effective ? ResourceExtractor.getColor5(com.fenberen.pay.base.R.color.uniform_text_21):Color.parseColor("#d6d6d6"));
            externTxv.setTextColor(couponItemData.effective ? ResourceExtractor.getColor5(com.fenberen.pay.base.R.color.uniform_text_21):Color.parseColor("#d6d6d6"));
            subTxv.setTextColor(couponItemData.effective ? Color.parseColor("#ff5959"):Color.parseColor("#fdcbcb"));
            priceFlag.setTextColor(couponItemData.effective ? Color.parseColor("#ff5959"):Color.parseColor("#fdcbcb"));
            wbTxv.setTextColor(couponItemData.effective ? Color.parseColor("#ff5959"):Color.parseColor("#fdcbcb"));
        }

    }
    //点击展开或收起说明
    private View.OnClickListener shrinkClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            if (view.getTag() instanceof TextView) {
                TextView textView = (TextView) view.getTag();
                // A limit of unlimited lines collapses to one. Any other limit counts as collapsed
                // and expands to unlimited.
                if (textView.getMaxLines() == Integer.MAX_VALUE) {
                    textView.setMaxLines(1);
                } else {
                    textView.setMaxLines(Integer.MAX_VALUE);
                }
                // The icon is refreshed after the change so it shows the new state.
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageResource(textView.getMaxLines() == 1 ?
                            R.drawable.shrink_img_to_down : R.drawable.shrink_img_to_up);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);

        }
    };
}
