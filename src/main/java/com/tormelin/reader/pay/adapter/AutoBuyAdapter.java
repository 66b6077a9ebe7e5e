/*
 * Lists auto-buy entries with book name, author and cover. Taps on each row's switch menu go to an
 * optional listener as the item's position in the adapter's data list. Each menu view carries its
 * item as a tag, so one shared click listener serves every row.
 */
package com.tormelin.reader.pay.adapter;

import android.view.View;

import com.tormelin.beandata.pay.AutoBuyItem;
import com.tormelin.commonlib.adapter.BaseAdapter;
import com.tormelin.commonlib.adapter.BaseHolder;
import com.jr.cdxs.ereader.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class AutoBuyAdapter extends BaseAdapter<AutoBuyItem> {

    private MenuItemListener menuItemListener;

    public interface MenuItemListener {
        public void onMenuClick(int pos);
    }

    public AutoBuyAdapter() {
        super(null, R.layout.auto_buy_item_layout);
    }

    @Override
    protected void bindData(BaseHolder holder, AutoBuyItem data, int position) {
        holder.setText(R.id.book_name, data.BookName);
        holder.setText(R.id.author, data.AuthorName);
        holder.loadImage(R.id.cover, com.fenberen.pay.base.R.drawable.default_book_1, data.BookImg);
        View view = holder.getView(R.id.switch_menu);
        // Tagging the menu with the bound item lets the shared listener identify the row even
        // after the view is recycled.
        view.setTag(data);
        view.setOnClickListener(menuClickListener);
    }

    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if (v.getTag() instanceof AutoBuyItem) {
                if (menuItemListener != null) {
                    // The position is found by searching the data list for the tagged item, so it
                    // reflects the item's index at tap time rather than at bind time.
                    menuItemListener.onMenuClick(dataList.indexOf(v.getTag()));
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    public void setMenuItemListener(MenuItemListener listener) {
        this.menuItemListener = listener;
    }

}
