/*
 * Shows reading-history rows with a cover, name, author and update time, and sends taps on the
 * delete, add-to-shelf and row-body views to a ReadHistoryListener. One shared click listener is
 * attached to those views once, when each item view is created. convert then stores the current
 * ReadingHistoryItem as a tag on each of the three views, and the shared listener reads that tag
 * at click time to learn which item was tapped.
 */
package com.tormelin.reader.adapter;

import android.view.View;

import com.tormelin.beandata.shelf.ReadingHistoryItem;
import com.tormelin.commonlib.adapter.BaseAdapter;
import com.tormelin.commonlib.adapter.BaseHolder;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.commonlib.utils.ServerDateUtils;
import com.jr.cdxs.ereader.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ReadHistoryAdapter extends BaseAdapter<ReadingHistoryItem> {

    /**
     * May stay null. In that case clicks are only tracked.
     */
    private ReadHistoryListener historyListener;

    public ReadHistoryAdapter() {
        super(null, R.layout.read_history_item_layout);
    }

    @Override
    public void onItemViewCreated(View itemView) {
        super.onItemViewCreated(itemView);
        // Attached once when the row view is created, not on every bind. Recycled rows keep this
        // listener and depend on the tags that convert refreshes.
        itemView.findViewById(R.id.del_history).setOnClickListener(itemClickListener);
        itemView.findViewById(R.id.add_shelf).setOnClickListener(itemClickListener);
        itemView.findViewById(R.id.main_root).setOnClickListener(itemClickListener);
    }

    @Override
    protected void convert(BaseHolder holder, ReadingHistoryItem data, int position) {
        holder.loadImage(R.id.cover, com.fenberen.pay.base.R.drawable.default_book_cover, data.bookCover);
        holder.setText(R.id.book_name, data.bookName);
        holder.setText(R.id.author, data.authorName);
        // Dates go through ServerDateUtils only when the UTC-time-zone flag is set. Otherwise
        // updateTime is shown as received.
        if (ResourceExtractor.getBoolean2(com.fenberen.pay.base.R.bool.is_use_utc_time_zone)) {
            holder.setText(R.id.update_time, ServerDateUtils.formatDate(data.updateTime));
        } else {
            holder.setText(R.id.update_time, data.updateTime);
        }

        View addShelfView = holder.getView(R.id.add_shelf);
        // An isBookShelf of 1 marks the button selected. Any other value clears the selection,
        // which also resets recycled rows.
        addShelfView.setSelected(data.isBookShelf == 1);
        addShelfView.setTag(com.fenberen.pay.base.R.id.style_click_wrap_data, data);
        holder.getView(R.id.del_history).setTag(com.fenberen.pay.base.R.id.style_click_wrap_data, data);
        holder.getView(R.id.main_root).setTag(com.fenberen.pay.base.R.id.style_click_wrap_data, data);
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // The actions below run only when isFastDoubleClick(id, 1000) returns true. Otherwise
            // the click is tracked and the method returns.
            if(!ClickUtils.isFastDoubleClick(v.getId(),1000)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // The three id checks are independent. Each one reads the item that convert stored
            // under style_click_wrap_data and passes it to the matching listener method.
            if (v.getId() == R.id.del_history) {
                if (null != historyListener) {
                    ReadingHistoryItem historyItem = (ReadingHistoryItem) v.getTag(com.fenberen.pay.base.R.id.style_click_wrap_data);
                    historyListener.deleteHistory(historyItem);
                }
            }

            if (v.getId() == R.id.add_shelf) {
                if (null != historyListener) {
                    ReadingHistoryItem historyItem = (ReadingHistoryItem) v.getTag(com.fenberen.pay.base.R.id.style_click_wrap_data);
                    historyListener.addToShelf(historyItem);
                }
            }

            if (v.getId() == R.id.main_root) {
                if (null != historyListener) {
                    ReadingHistoryItem historyItem = (ReadingHistoryItem) v.getTag(com.fenberen.pay.base.R.id.style_click_wrap_data);
                    historyListener.openBook(historyItem);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    public void setReadHistoryListener(ReadHistoryListener readHistoryListener) {
        this.historyListener = readHistoryListener;
    }

    /**
     * One callback for each of the three tappable areas of a row. Each receives the item bound to
     * the tapped row.
     */
    public interface ReadHistoryListener {
        void addToShelf(ReadingHistoryItem historyItem);

        void openBook(ReadingHistoryItem historyItem);

        void deleteHistory(ReadingHistoryItem historyItem);
    }
}
