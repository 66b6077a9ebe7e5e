/*
 * Shows one coupon per row. Each row's holder copies the type name, currency symbol, amount,
 * description and end-time text from the item's coupon into its bound views.
 */
package com.tormelin.reader.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.beandata.coupon.CouponsData;
import com.tormelin.commonlib.adapter.ListAdapter;
import com.jr.cdxs.ereader.R;

import coupon.CouponItem;
import reader.changdu.com.reader.databinding.CouponPopItemLayoutBinding;

public class CouponPopAdapter extends ListAdapter<CouponItem, CouponPopAdapter.CouponPopHolder> {


    public CouponPopAdapter(Context context) {
        super(context);
    }

    @Override
    protected CouponPopHolder createViewHolder(ViewGroup parent, int position) {
        // Every row uses the same layout, so the position is not used to choose one.
        return new CouponPopHolder(inflateLayout(R.layout.coupon_pop_item_layout));
    }

    public static class CouponPopHolder extends ListAdapter.ListItemHolder<CouponItem> {

        CouponPopItemLayoutBinding binding;

        public CouponPopHolder(View v) {
            super(v);
            binding = CouponPopItemLayoutBinding.bind(v);
        }

        @Override
        protected void bindData(CouponItem item) {
            // With a null coupon no setText runs, and a reused row keeps the text from its
            // previous item.
            CouponsData couponsData = item.coupon;
            if (couponsData != null) {
                binding.subTitle.setText(couponsData.couponTypeName);
                binding.priceFlag.setText(couponsData.currencySymbol);
                binding.amount.setText(couponsData.amount);
                binding.title.setText(couponsData.description);
                binding.time.setText(couponsData.endTimeText);
            }
        }
    }
}
