/*
 * A RecyclerView adapter that lists purchase records of type Response_3708.BuyCardInfo. Each row
 * is inflated from bundle_record_item_layout, and its holder shows the record's title and
 * expireTime in two text views.
 */
package com.tormelin.reader.bundle;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tormelin.beandata.response.Response_3708;
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;
import com.jr.cdxs.ereader.R;

public class BundleRecordAdapter extends AbsRecycleViewAdapter<Response_3708.BuyCardInfo, BundleRecordAdapter.RecordViewHolder> {
    public BundleRecordAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecordViewHolder(inflateView(R.layout.bundle_record_item_layout, parent));
    }

    public static class RecordViewHolder extends AbsRecycleViewHolder<Response_3708.BuyCardInfo> {
        private TextView titleView;
        private TextView subTitleView;

        /**
         * The holder finds both text views once, when it is created. bindData then only sets their
         * text for each row it is reused for.
         */
        public RecordViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(androidx.media.R.id.title);
            subTitleView = itemView.findViewById(R.id.sub_title);
        }

        @Override
        public void bindData(Response_3708.BuyCardInfo data, int position) {
            titleView.setText(data.title);
            subTitleView.setText(data.expireTime);
        }
    }
}
