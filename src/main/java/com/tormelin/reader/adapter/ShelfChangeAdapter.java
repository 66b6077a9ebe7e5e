/*
 * Lists bookshelf entries. Each card has a cover, a name, a read count, a new-chapter badge, a
 * corner flag chosen from the entry's Type, and a selection button whose state comes from the
 * owning adapter. onCreateViewHolder gives every holder the adapter's single internal click
 * listener and a reference to the adapter. The internal listener forwards each click to the
 * listener most recently set through setOnItemClickListener, and the clicked view carries its
 * ShelfDataWrapper as a tag. Each holder fixes its cover width and height from the screen width
 * when it is built.
 */
package com.tormelin.reader.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.tormelin.beandata.shelf.BookShelfData;
import com.tormelin.beandata.shelf.ShelfDataWrapper;
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.view.ViewUtils;
import com.jr.cdxs.ereader.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import reader.changdu.com.reader.databinding.BookShelfItemLayoutBinding;

public class ShelfChangeAdapter extends AbsRecycleViewAdapter<ShelfDataWrapper, ShelfChangeAdapter.ShelfChangeViewHolder> {
    /**
     * Indexed by Type. Only Types 2 and 3 are used, and they map to flag images. Slots 0 and 1 are
     * never read, because Type must be greater than normalType.
     */
    private static int[] flagResIds = {0, 0, R.drawable.flag_today_free, R.drawable.flag_today_commend};
    private static int normalType = 1;

    /**
     * Created once per adapter and shared by all holders. It reads externalClickListener at click
     * time, so a listener set after the holders exist still takes effect.
     */
    private View.OnClickListener internalClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if (externalClickListener != null) {
                externalClickListener.onClick(v);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    private View.OnClickListener externalClickListener;

    public ShelfChangeAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ShelfChangeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ShelfChangeViewHolder holder = new ShelfChangeViewHolder(inflateWithParent(R.layout.book_shelf_item_layout, parent));
        holder.bindClickListener(internalClickListener);
        // bindData calls adapter.isItemSelected, so the owner must be set before the holder is
        // first bound.
        holder.setOwnerAdapter(this);
        return holder;
    }

    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        this.externalClickListener = onItemClickListener;
    }

    public static class ShelfChangeViewHolder extends AbsRecycleViewHolder<ShelfDataWrapper> {
        BookShelfItemLayoutBinding binding;
        ShelfChangeAdapter adapter;

        public ShelfChangeViewHolder(View v) {
            super(v);
            binding = BookShelfItemLayoutBinding.bind(v);

            Drawable select = ResourceExtractor.getDrawable4(R.drawable.shelf_choice_normal);
            Drawable unSelect = ResourceExtractor.getDrawable4(R.drawable.shelf_choice_sel);
            Drawable dw = DrawableUtils.createSelector(select, unSelect);
            ViewUtils.setDrawable(binding.delBtn, dw);

            View view = itemView.findViewById(R.id.cover);
            if (view != null) {
                int margin = DimenUtils.dpToPx(16.0F);
                // Fits three covers per row with four 16 dp margins. At a width of 1080 px and
                // density 3, (1080 − 4·48) / 3 = 296 px wide, and 296 · 1.3344594 ≈ 394.99998,
                // which truncates to 394 px high.
                int perWidth = (itemView.getContext().getResources().getDisplayMetrics().widthPixels - margin * 4) / 3;
                float rate = 1.3344594F;
                view.getLayoutParams().height = (int) (perWidth * rate);
                view.getLayoutParams().width = perWidth;
            }
        }

        @Override
        public void bindData(ShelfDataWrapper data, int position) {
            // The wrapper stored on mainGroup lets the shared click listener tell which entry was
            // tapped.
            binding.mainGroup.setTag(com.fenberen.pay.base.R.id.style_click_wrap_data, data);

            BookShelfData bookShelfData = data.bookShelfData;

            // A count of zero or below hides the badge.
            if (bookShelfData.NewChapterNum > 0) {
                binding.updateCount.setVisibility(View.VISIBLE);
                binding.updateCount.setText(String.valueOf(bookShelfData.NewChapterNum));
            } else {
                binding.updateCount.setVisibility(View.GONE);
            }

            // Type 2 shows flag_today_free and Type 3 shows flag_today_commend. Any other Type
            // hides the corner.
            if (flagResIds.length > bookShelfData.Type && bookShelfData.Type > normalType) {
                binding.leftCorner.setVisibility(View.VISIBLE);
                binding.leftCorner.setImageResource(flagResIds[bookShelfData.Type]);
            } else {
                binding.leftCorner.setVisibility(View.GONE);
            }


            if (bookShelfData.Type <= normalType || flagResIds.length <= bookShelfData.Type) {
                binding.leftCorner.setVisibility(View.GONE);
            }

            binding.cover.loadImage(bookShelfData.Cover);
            binding.bookName.setText(bookShelfData.Name);
            // Uses readNumClient when it is not empty and readNumText otherwise.
            binding.readNum.setText(TextUtils.isEmpty(bookShelfData.readNumClient) ? bookShelfData.readNumText : bookShelfData.readNumClient);
            binding.delBtn.setSelected(adapter.isItemSelected(data));
        }

        public void setOwnerAdapter(ShelfChangeAdapter adapter) {
            this.adapter = adapter;
        }

        public void bindClickListener(View.OnClickListener onClickListener) {
            binding.mainGroup.setOnClickListener(onClickListener);
        }
    }
}
