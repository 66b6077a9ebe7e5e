/*
 * Binds coupons into the same row layout as the selectable coupon list, but the selection and
 * first-item markers are always hidden, the colours are fixed and a corner icon is always shown.
 * Extra description lines are joined with newlines into one text view. When there is more than one
 * line, an arrow toggle expands or collapses that text through a listener shared by all rows.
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
import com.jr.cdxs.ereader.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class CouponOverAdapter extends BaseAdapter<CouponsData> {

    public CouponOverAdapter() {
        super(null, R.layout.coupon_detail_item_layout);
    }

    @Override
    protected void bindData(BaseHolder holder, CouponsData data, int position) {

        // The data is kept under the keyed tag; a null coupon leaves the row's views as they were
        // last bound.
        holder.getItemView().setTag(R.id.adapter_date_tag,data);
        if(data != null){
            holder.setText(androidx.media.R.id.title,  data.description);
            holder.setText(androidx.media.R.id.time,  data.endTimeText);
            holder.setText(R.id.sub_title,  data.couponTypeName);
            holder.setText(R.id.price_flag,  data.currencySymbol);
            holder.setText(R.id.amount,  data.amount);
            // Both markers are hidden on every bind so recycled rows never show them in this list.
            holder.getView(R.id.sel_view).setVisibility(View.GONE);

            holder.getView(R.id.can_not_top).setVisibility( View.GONE);

            // extraDesc must be non-null; with zero or one line the toggle stays hidden.
            List<ExtraDesc> extraDescList = data.extraDesc;
            StringBuilder stringBuilder = new StringBuilder();
            for(int i = 0; i < extraDescList.size(); ++i){
                stringBuilder.append(extraDescList.get(i).extraText);
                if(i != extraDescList.size() - 1){
                    stringBuilder.append("\n");
                }
            }
            holder.setText(R.id.extern,  stringBuilder.toString());
            final TextView externTxv = holder.getTextView(R.id.extern);
            final TextView titleTxv = holder.getTextView(androidx.media.R.id.title);
            final TextView subTxv = holder.getTextView(R.id.sub_title);
            final TextView priceFlag = holder.getTextView(R.id.price_flag);
            final TextView wbTxv = holder.getTextView(R.id.amount);
            final TextView timeTxv = holder.getTextView(androidx.media.R.id.time);

            // The icon follows the current max lines, so a recycled row's text state and arrow
            // agree.
            holder.setImageRes(R.id.shrink_img, (((externTxv.getMaxLines() == 1) ? R.drawable.shrink_img_to_down : R.drawable.shrink_img_to_up)));
            holder.setClickListener(R.id.shrink_img, shrinkClickListener);
            View shrinkImg = holder.getView(R.id.shrink_img);
            shrinkImg.setVisibility(extraDescList.size() > 1 ?
                    View.VISIBLE : View.GONE);
            // The arrow carries its description view so the shared listener knows which text to
            // toggle.
            shrinkImg.setTag(externTxv);
            // Colours are the same on every bind and do not depend on the data.
            titleTxv.setTextColor(Color.parseColor("#bfbfbf"));
            subTxv.setTextColor(Color.parseColor("#fdcbcb"));
            priceFlag.setTextColor(Color.parseColor("#fdcbcb"));
            wbTxv.setTextColor(Color.parseColor("#fdcbcb"));
            timeTxv.setTextColor(Color.parseColor("#d6d6d6"));
            externTxv.setTextColor(Color.parseColor("#d6d6d6"));
            // The corner always shows the same icon in this list.
            holder.setImageRes(R.id.corner, (R.drawable.coupon_over_time_icon));
            holder.getView(R.id.corner).setVisibility( View.VISIBLE);
        }
    }

    @Override
    public void onItemViewCreated(View itemView) {
        // Defers entirely to the base behaviour.
        super.onItemViewCreated(itemView);
    }
    //点击展开或收起说明
    private View.OnClickListener shrinkClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            if (view.getTag() instanceof TextView) {
                TextView textView = (TextView) view.getTag();
                // Unlimited lines collapse to one, and any other limit expands to unlimited; the
                // icon is then updated to match.
                if (textView.getMaxLines() == Integer.MAX_VALUE) {
                    textView.setMaxLines(1);
                } else {
                    textView.setMaxLines(Integer.MAX_VALUE);
                }
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageResource(textView.getMaxLines() == 1 ?
                            R.drawable.shrink_img_to_down : R.drawable.shrink_img_to_up);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };
}
