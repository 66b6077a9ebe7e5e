/*
 * Shows a grid or list of JiFenShopItem entries as cards with a cover, a name, a needed amount and
 * an exchanged count, and passes taps to one ExchangeItemClickListener. All rows created by
 * onCreateViewHolder share a single click listener. bind stores the row's layout position and its
 * item as view tags under two fixed keys. That listener reads those tags back on a click, so a row
 * must be bound before a click can carry data. The list changes only through replaceItems or
 * addItems, and each of them triggers a full refresh.
 */
package com.tormelin.reader.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.beandata.credit.JiFenShopItem;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.reader.credit.ExchangeItemClickListener;
import com.changu.imageviewlib.roundimageview.RoundedImageView;
import com.jr.cdxs.ereader.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class ExchangeAdapter extends RecyclerView.Adapter<ExchangeAdapter.ExchangeViewHolder> {
    /**
     * The adapter owns this list: replaceItems and addItems copy entries into it and do not keep
     * the caller's list.
     */
    private List<JiFenShopItem> items = new ArrayList<>();
    private ExchangeItemClickListener itemClickListener;
    /**
     * These are the keys under which bind stores position and item on the row view, and
     * clickListener reads them back. The two keys must differ, or the item tag would overwrite the
     * position tag.
     */
    private static int TAG_POSITION_KEY = 747804969;
    private static int TAG_ITEM_KEY = -2117512202;


    /**
     * One instance serves every inflated row. It is attached once per created view, not once per
     * bind.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if (itemClickListener != null) {
                // This is the layout position recorded when the row was last bound, not a position
                // looked up at click time.
                Integer position = (Integer) v.getTag(TAG_POSITION_KEY);
                JiFenShopItem item = (JiFenShopItem) v.getTag(TAG_ITEM_KEY);
                itemClickListener.onItemClick(position, item);
            }
            // Click tracking runs on every click, even when no item listener is set.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    public static class ExchangeViewHolder extends RecyclerView.ViewHolder {
        private imageloader.ImageLoader imageLoader = imageloader.ImageLoader.getInstance();

        private TextView titleView;
        private TextView needTypeView;
        private TextView needCountView;
        private TextView exchangeCountView;
        private RoundedImageView cover;
        private View cornerView;
        private TextView discountView;
        private TextView moneyFlagView;

        public ExchangeViewHolder(View itemView) {
            super(itemView);
            cover = (RoundedImageView) itemView.findViewById(R.id.img);
            // The first two radius arguments are 5 dp and the last two are 0, so only two corners
            // of the cover are rounded.
            cover.setCornerRadius(DimenUtils.dpToPx(5.0F), DimenUtils.dpToPx(5.0F), 0.0F, 0.0F);
            titleView = (TextView) itemView.findViewById(androidx.media.R.id.title);
            needTypeView = (TextView) itemView.findViewById(R.id.need_type);
            needCountView = (TextView) itemView.findViewById(R.id.need_count);
            exchangeCountView = (TextView) itemView.findViewById(R.id.exchange_count);
            cornerView = itemView.findViewById(R.id.corner);
            discountView = itemView.findViewById(R.id.discount);
            moneyFlagView = itemView.findViewById(R.id.money_flag);
        }

        public void bind(JiFenShopItem item) {
            // zero_screen_square is passed to the loader together with the URL, as the drawable to
            // use for this cover view.
            imageLoader.pullForImageView(item.imgUrl, R.drawable.zero_screen_square, cover);
            titleView.setText(item.name);
            needTypeView.setText(ResourceExtractor.getString2(com.fenberen.pay.base.R.string.credit));
            // The label is joined directly to the volume with no separator; for example, a volume
            // of 12 yields the label text followed by "12".
            exchangeCountView.setText(ResourceExtractor.getString2(com.fenberen.pay.base.R.string.title_exchanged_count) + item.volume);
            // These are hidden on every bind, so a recycled row never keeps them visible.
            cornerView.setVisibility(View.GONE);
            moneyFlagView.setVisibility(View.GONE);
            needCountView.setText(String.valueOf(item.needJiFen));
            // The discount view shows needJiFen, the same value written into needCountView.
            discountView.setText(String.valueOf(item.needJiFen));
            // The tags are written last. clickListener depends on both of them.
            itemView.setTag(TAG_POSITION_KEY, getLayoutPosition());
            itemView.setTag(TAG_ITEM_KEY, item);
        }
    }

    /**
     * Passing null turns off forwarding; clicks are then only tracked.
     */
    public void setItemClickListener(ExchangeItemClickListener itemClick) {
        this.itemClickListener = itemClick;
    }

    @Override
    public ExchangeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated with no parent, so the XML root layout params are not resolved
        // against the RecyclerView.
        View view = View.inflate(parent.getContext(), R.layout.exchange_item_layout, null);
        view.setOnClickListener(clickListener);
        return new ExchangeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ExchangeViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * The list is cleared before copying. A null itemList makes addAll throw after the old items
     * are already gone.
     */
    public void replaceItems(List<JiFenShopItem> itemList) {
        items.clear();
        items.addAll(itemList);
        notifyDataSetChanged();
    }

    /**
     * This appends to the end and then refreshes every row, rather than notifying only the
     * inserted range.
     */
    public void addItems(List<JiFenShopItem> itemList) {
        items.addAll(itemList);

        notifyDataSetChanged();
    }
}
