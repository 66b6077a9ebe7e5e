/*
 * Lists Response_33002_Book entries with a cover, name, author and exchange button, and reports
 * taps through a VipTaskClickListener. Each holder gets the adapter's bridgeListener when it is
 * created. The holder's click handlers read the book or its detail URL from view tags set in
 * bindData and call the bridge. The bridge forwards to whatever listener the adapter holds at that
 * moment.
 */
package com.tormelin.reader.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.beandata.vip.Response_33002_Book;
import com.tormelin.commonlib.adapter.ListAdapter;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.utils.LogUtils;
import com.jr.cdxs.ereader.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import imageloader.ImageLoader;
import reader.changdu.com.reader.databinding.VipTaskBookItemLayoutBinding;

public class VipTaskAdapter extends ListAdapter<Response_33002_Book, VipTaskAdapter.VipTaskHolder> {
    public VipTaskAdapter(Context context) {
        super(context);
    }

    @Override
    protected VipTaskHolder onCreateHolder(ViewGroup parent, int viewType) {
        VipTaskHolder holder = new VipTaskHolder(inflateView(R.layout.vip_task_book_item_layout));
        // Holders talk to the bridge rather than to clickListener directly, so a listener set
        // after holders exist still receives clicks.
        holder.setClickListener(bridgeListener);
        return holder;
    }

    public VipTaskClickListener clickListener;

    public void setClickListener(VipTaskClickListener iClickListener) {
        this.clickListener = iClickListener;
    }

    /**
     * Forwards each callback to the current clickListener and drops it when none is set.
     */
    private VipTaskClickListener bridgeListener = new VipTaskClickListener() {
        @Override
        public void onUrlClick(String URL) {
            if (clickListener != null) {
                clickListener.onUrlClick(URL);
            }
        }

        @Override
        public void onBookClick(Response_33002_Book book) {
            if (clickListener != null) {
                clickListener.onBookClick(book);
            }
        }
    };

    public interface VipTaskClickListener {
        void onUrlClick(String URL);

        void onBookClick(Response_33002_Book book);
    }

    public static class VipTaskHolder extends ListItemHolder<Response_33002_Book> {
        VipTaskBookItemLayoutBinding binding;

        public VipTaskHolder(View itemView) {
            super(itemView);

            binding =  VipTaskBookItemLayoutBinding.bind(itemView);

            // The book name is limited to one ellipsized line with a wrap-content height, adjusted
            // once on the included book info layout.
            binding.bookInfo.bookName.setMaxLines(1);
            binding.bookInfo.bookName.setEllipsize(TextUtils.TruncateAt.END);
            binding.bookInfo.bookName.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

            // Listeners are attached once here; bindData only updates the tags they read.
            binding.bookInfo.cover.setOnClickListener(coverClickListener);
            binding.doExchange.setOnClickListener(bookClickListener);

            binding.bookInfo.readNum.setVisibility(View.GONE);
        }

        @Override
        protected void bindData(Response_33002_Book data) {
            try {
                // The detail URL is stored under the cover's own id as key, matching the lookup in
                // coverClickListener.
                binding.bookInfo.cover.setTag(binding.bookInfo.cover.getId(), data.detailUrl);
                binding.bookInfo.cover.loadCover(data.coverImg);
                binding.bookInfo.bookName.setText(data.bookName);
                binding.author.setText(data.author);
                // The button's selected state comes from canReceive being 1, while its text comes
                // separately from hadReceive being 1.
                binding.doExchange.setSelected(data.canReceive == 1);
                binding.doExchange.setText(ResourceExtractor.getString2(data.hadReceive == 1 ?
                        com.fenberen.pay.base.R.string.already_send :
                        com.fenberen.pay.base.R.string.can_send));
                // The plain tag holds the book that bookClickListener passes to onBookClick.
                binding.doExchange.setTag(data);
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }

        private VipTaskClickListener clickListener;

        public void setClickListener(VipTaskClickListener clickListener) {
            this.clickListener = clickListener;
        }

        View.OnClickListener bookClickListener = new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onBookClick((Response_33002_Book) view.getTag());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        };

        View.OnClickListener coverClickListener = new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                // Only a String URL is forwarded; a null detailUrl fails the instanceof check, and
                // the tap is only tracked.
                if (view.getTag(view.getId()) instanceof String) {
                    if (clickListener != null) {
                        clickListener.onUrlClick((String) view.getTag(view.getId()));
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        };
    }
}
