/*
 * Shows a list of recharge packages followed by one coupon-entry row, with view type 0 for
 * packages and 1 for the coupon row. setDataList re-appends a single placeholder wrapper of type 1
 * at the end, and setCoupons stores coupons on that placeholder. Binding the coupon row picks a
 * coupon for the selected package: either the one whose id matches a forced filter id, or the
 * largest amount whose charge threshold the package price meets. It records that coupon's id for
 * getAppliedCouponId. A package tap resets the filter to the default and reports the package with
 * its position; a tap on the coupon row fires the coupon-entry callback.
 */
package com.tormelin.reader.pay.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.tormelin.beandata.coupon.CouponsData;
import com.tormelin.beandata.pay.Response_3703;
import com.tormelin.commonlib.adapter.BaseAdapter;
import com.tormelin.commonlib.adapter.BaseHolder;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import chargeitem.ChargeItemWrapper;
import com.jr.cdxs.ereader.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class ChargeItemAdapter extends BaseAdapter<ChargeItemWrapper> {

    private int initialPosition = -1;
    /**
     * Index of the selected package in the data list, with -1 for none; it drives both row
     * highlighting and the coupon choice.
     */
    private int selectedPosition = -1;

    /**
     * Id of the coupon chosen at the last coupon-row bind, or -1 when there is none;
     * getAppliedCouponId maps negative values to 0.
     */
    private int appliedCouponId = -1;
    /**
     * A positive value forces that coupon id, and -1 forces no coupon. Any other value lets the
     * largest eligible amount win.
     */
    private int couponFilterId = -2;//暂存了couponid等于-2时取默认，也有外部传入的
    /**
     * Value the filter is reset to whenever a package row is tapped.
     */
    private int defaultCouponId = -2;

    // 优惠券入口项（类型 1）
    private ChargeItemWrapper placeholderWrapper = new ChargeItemWrapper(1);

    public ChargeItemAdapter() {
        // Two layouts are passed, one for package rows and one for the coupon row.
        super(null, new int[]{R.layout.charge_item_layout, R.layout.charge_coupon_item_layout});
    }

    /**
     * 绑定优惠券
     */
    private void bindCouponText(BaseHolder holder, ChargeItemWrapper data) {
        // The tag is the wrapper itself, which the click handler recognises as the coupon entry by
        // its type.
        holder.getItemView().setTag(data);
        CouponsData validCoupon = null;
        if (data.coupons != null && !data.coupons.isEmpty()) {
            // The coupon choice depends on the selected package, so a change of selection must
            // rebind this row; the setters call notifyDataSetChanged for that.
            ChargeItemWrapper chargeItemWrapper = getDataItem(selectedPosition);
            if (chargeItemWrapper != null && chargeItemWrapper.item != null && chargeItemWrapper.item.canUseCoupon) {
                // An unparseable price leaves -1, so in the amount-based branch no coupon with a
                // non-negative needCharge can qualify.
                int price = -1;
                try {
                    price = Integer.parseInt(chargeItemWrapper.item.price);
                } catch (Throwable e) {
                }

                // Example with no forced id: price 30 and coupons needing 20 (amount 5), 25
                // (amount 8) and 40 (amount 10). The result is the coupon with amount 8, because
                // 40 exceeds the price and 8 beats 5.
                for (CouponsData itemData : data.coupons) {
                    if (couponFilterId > 0) {//正常有效就行，跟金额没关系
                        if (itemData.id == couponFilterId) {
                            validCoupon = itemData;
                            break;
                        }
                    } else {
                        if(itemData.needCharge <= price){
                            // Amounts are strings parsed as floats, and only a strictly larger
                            // amount replaces the current pick, so among equal amounts the
                            // earliest coupon wins.
                            if(null == validCoupon || Float.parseFloat(validCoupon.amount) < Float.parseFloat(itemData.amount)){
                                validCoupon = itemData;
                            }
                        }
                    }
                }
            }
        }

        // A filter of -1 clears the coupon even when one was found; in every case the shown text
        // and appliedCouponId stay in step.
        if (validCoupon == null || couponFilterId == -1) {
            holder.setTextRes(R.id.coupon_txt, com.fenberen.pay.base.R.string.coupon_no_info);
            appliedCouponId = -1;
        } else {
            holder.setText(R.id.coupon_txt, validCoupon.extText);
            appliedCouponId = validCoupon.id;
        }
    }

    /**
     * 绑定充值套餐
     */
    private void bindChargeItem(BaseHolder holder, ChargeItemWrapper data, boolean isSelect) {
        Response_3703.ChargeItem_3703 item = data.item;

        // The selected flag drives the row's selected look. The tag is the raw package item, which
        // the click handler matches back to its wrapper.
        holder.getItemView().setSelected(isSelect);
        holder.getItemView().setTag(item);

        if (item != null) {
            // The secondary subtitle is hidden when extStr is empty.
            holder.getView(R.id.sub_title_2).setVisibility(TextUtils.isEmpty(item.extStr) ? View.GONE : View.VISIBLE);
            holder.setText(R.id.sub_title_2, item.extStr);
            holder.setText(R.id.sub_title, item.detail);
            holder.setText(androidx.media.R.id.title, item.title);

            TextView cornerTxv = (TextView) holder.getView(R.id.corner);

            cornerTxv.setVisibility(TextUtils.isEmpty(item.tipStr) ? View.GONE : View.VISIBLE);
            cornerTxv.setText(item.tipStr);

            try {
                // Padding is saved before the background is replaced, because a new background
                // drawable can reset it; it is restored at the end.
                int[] padding = new int[] {cornerTxv.getPaddingLeft(), cornerTxv.getPaddingTop(), cornerTxv.getPaddingRight(), cornerTxv.getPaddingBottom()};
                int radius = DimenUtils.dpToPx(5.0F);
                Context context = holder.getItemView().getContext();

                // An empty tipColor falls back to the default colour. An invalid colour string
                // throws, and the catch then hides the corner label.
                int color = Color.parseColor( (TextUtils.isEmpty(item.tipColor)? "#ebaf10" : item.tipColor.trim()));
                // Four x/y radius pairs: the first and third pairs get the radius, while the
                // second and fourth stay square.
                float[] radii = new float[] {radius, radius, 0.0F, 0.0F, radius, radius, 0.0F, 0.0F};
                Drawable drawable = DrawableUtils.createRoundedDrawable(context, color, 0, 0, radii);
                ViewCompat.setBackground(cornerTxv, drawable);

                cornerTxv.setPadding(padding[0], padding[1], padding[2], padding[3]);
            } catch (Throwable ex) {//颜色配置出错
                cornerTxv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void bindData(BaseHolder holder, ChargeItemWrapper item, int position) {
        // Selection is compared against the holder's adapter position, while the view type uses
        // the position argument.
        int itemPosition = holder.getAdapterPosition();

        boolean isSelect = (selectedPosition == itemPosition);
        int itemType = getItemViewType(position);

        switch (itemType) {
            case 0:
                bindChargeItem(holder, item, isSelect);
                break;

            case 1:
                bindCouponText(holder, item);
                break;
        }
    }

    /**
     * 设置优惠券id
     * @param couponId 优惠券id
     */
    public void setCouponId(int couponId) {
        // Changing the filter rebinds every row so the coupon row picks again; a later package tap
        // resets the filter to the default.
        this.couponFilterId = couponId;
        //通知刷新所有item
        notifyDataSetChanged();
    }

    public void setCoupons(List<CouponsData> coupons) {
        // Coupons live on the placeholder, so they survive setDataList, which re-adds that same
        // object.
        this.placeholderWrapper.coupons = coupons;
        //通知刷新所有item
        notifyDataSetChanged();
    }

    public void setInitialPosition(int position) {
        this.initialPosition = position;
        // Sets both the starting selection and the current selection.
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        // Skips the full refresh when the selection is unchanged.
        if (this.selectedPosition == position) {
            return;
        }
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // A null list, an out-of-range position or a null entry are all treated as package rows.
        if ((dataList == null) || (dataList.size() <= position)) {
            return 0;
        }

        ChargeItemWrapper item = dataList.get(position);
        if (item == null) {
            return 0;
        }

        return item.type;
    }

    @Override
    public void setDataList(List<ChargeItemWrapper> datas) {
        super.setDataList(datas);
        // Removing before adding keeps exactly one placeholder at the end, even if the list passed
        // in already held it.
        dataList.remove(placeholderWrapper);
        dataList.add(placeholderWrapper);
        notifyDataSetChanged();
    }

    public int getAppliedCouponId() {
        // A negative id, meaning no coupon, is reported as 0.
        return appliedCouponId < 0 ? 0 : appliedCouponId;
    }

    public int getDataPosition(ChargeItemWrapper data) {
        // Returns -1 when there is no list or the wrapper is not in it.
        return dataList == null ? -1 : dataList.indexOf(data);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public interface ChargeItemClickListener {
        void onChargeItemClick(View view, Object item, int position);
        void onCouponEntryClick();
    }

    private ChargeItemClickListener itemClickListener;

    public void setItemClickListener(ChargeItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void setupItemView(View view, int viewType) {
        if ( view != null) {
            // Each created row gets a click handler that decides what was tapped from the view's
            // current tag, which binding sets.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        Object tag = v.getTag();
                        if (tag instanceof Response_3703.ChargeItem_3703) {
                            Response_3703.ChargeItem_3703 item = (Response_3703.ChargeItem_3703) tag;

                            int position = -1;
                            if (dataList != null) {
                                // Finds the wrapper holding this exact item by reference; the loop
                                // does not break, so the last match wins.
                                for (int i = 0; i < dataList.size(); ++i) {
                                    ChargeItemWrapper itemWrapper = dataList.get(i);
                                    if (itemWrapper.item == item) {
                                        position = i;
                                    }
                                }
                            }
                            // Resetting the filter before notifying means the next coupon-row bind
                            // falls back to the default selection rule for the new package.
                            couponFilterId = defaultCouponId;
                            itemClickListener.onChargeItemClick(v, item, position);

                        } else if (tag instanceof ChargeItemWrapper) {
                            ChargeItemWrapper chargeItem = (ChargeItemWrapper) tag;
                            // Only the type 1 placeholder counts as the coupon entry.
                            if (chargeItem.type == 1) {
                                itemClickListener.onCouponEntryClick();
                            }
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);

                }
            });
        }
    }

}
