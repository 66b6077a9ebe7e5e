/*
 * Shows a dialog that lists coupons through CouponPopAdapter. It has a button that opens
 * RechargeActivity and a close view, and both of them dismiss the dialog.
 */
package com.tormelin.reader.pop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tormelin.commonlib.common.AbsPopupWindow;
import com.tormelin.commonlib.common.BaseDialog;
import com.tormelin.commonlib.view.ExpandableHeightListView;
import com.tormelin.reader.adapter.CouponPopAdapter;
import com.tormelin.reader.pay.RechargeActivity;
import com.jr.cdxs.ereader.R;

import java.util.List;

import coupon.CouponItem;

public class CouponPopup extends BaseDialog<CouponPopup.CouponHolder> {
    private CouponPopAdapter adapter;

    public CouponPopup(Context context) {
        super(context);

        adapter = new CouponPopAdapter(context);
        // The dialog takes 68% of the screen width; on a 1080-pixel-wide screen that is 734.4,
        // truncated to 734.
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.68f);
        setWidth(width);

        getContentHolder().useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RechargeActivity.start(v.getContext());
                dismiss();
            }
        });
        getContentHolder().couponList.setAdapter(adapter);

        // 关闭按钮
        getContentHolder().closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setCoupons(List<CouponItem> items) {
        // The adapter is created in the constructor, so the list given here replaces the adapter's
        // data.
        if (adapter != null) adapter.setDataList(items);
    }

    @Override
    protected CouponHolder createHolder() {
        return new CouponHolder();
    }

    @Override
    protected View createContentView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.coupon_pop_layout, null);
    }

    /**
     * Finds its three views by id; bind must have run before the constructor touches useButton or
     * couponList.
     */
    public static class CouponHolder implements AbsPopupWindow.ContentHolder {
        ExpandableHeightListView couponList;
        TextView useButton;
        View closeView;

        @Override
        public void bind(View v) {
            couponList = v.findViewById(R.id.coupon_list);
            useButton = v.findViewById(R.id.to_use_coupon);
            closeView = v.findViewById(com.fenberen.pay.base.R.id.close);

            couponList.setTouchable(true);
            // Both list flags are set once here, before the constructor attaches the adapter.
            couponList.setExpanded(true);
        }
    }
}
