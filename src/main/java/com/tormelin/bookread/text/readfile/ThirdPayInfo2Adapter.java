/*
 * Second layout variant of the third-party payment list: rows are inflated from
 * list_item_pay_tab_2. After the base adapter binds each row, its check mark is switched to the
 * pay_tab_2 day or night selector.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.tormelin.beandata.response.ThirdPayInfo;
import com.tormelin.bookread.R;

public class ThirdPayInfo2Adapter extends ThirdPayInfoAdapter {
    public ThirdPayInfo2Adapter(Context context) {
        super(context);
    }

    @Override
    public void bindItem(PayTabViewHolder holder, ThirdPayInfo item, int itemPosition, int layoutPosition) {
        super.bindItem(holder, item, itemPosition, layoutPosition);
        // Runs after super.bindItem, so this selector replaces any check image set there.
        holder.checkView.setImageResource(isDayMode() ? R.drawable.pay_tab_2_selector : R.drawable.pay_tab_2_selector_night);
    }

    @NonNull
    @Override
    public PayTabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PayTabViewHolder(inflateView(R.layout.list_item_pay_tab_2));
    }
}
