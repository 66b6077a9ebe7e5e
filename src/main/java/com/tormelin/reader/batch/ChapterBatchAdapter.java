/*
 * Renders the list of chapter-batch purchase options, where each row shows a title, a price in
 * coins, an optional struck-through original price and an optional discount tag. The adapter only
 * creates holders. Each NormalViewHolder sets its day or night background and discount-tag styling
 * once, when it is built, and then fills its views from a MulityCore2Info in bindData. Each bind
 * reads the row's selected state from the adapter's selected items, so the highlight follows that
 * collection rather than whatever the recycled view showed before.
 */
package com.tormelin.reader.batch;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.tormelin.beandata.batchchapter.MulityCore2Info;
import com.tormelin.bookread.util.ReaderUtils;
import com.tormelin.common.ThemeTagApplier;
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.utils.DimenUtils;
import com.jr.cdxs.ereader.R;

import reader.changdu.com.reader.databinding.BatchItemLayoutBinding;

public class ChapterBatchAdapter extends AbsRecycleViewAdapter<MulityCore2Info, ChapterBatchAdapter.NormalViewHolder> {

    public ChapterBatchAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public NormalViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The adapter is handed to each holder so bindData can check selection against it;
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return new NormalViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.batch_item_layout, parent, false), this);
    }

    public static class NormalViewHolder extends AbsRecycleViewHolder<MulityCore2Info> {

        ChapterBatchAdapter adapter;
        BatchItemLayoutBinding binding;
        public NormalViewHolder(View itemView, ChapterBatchAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
            binding = BatchItemLayoutBinding.bind(itemView);
            // The day/night choice is read once per holder, so a holder built before a setting
            // change keeps its old drawables until it is recreated.
            boolean dayStyle = ReaderUtils.isReaderSettingEnabled(itemView);
            ThemeTagApplier.applyDayNightMode(itemView, dayStyle);

            Drawable normalDrawable;
            Drawable selectedDrawable;
            if (dayStyle) {
                normalDrawable = ResourceExtractor.getDrawable4(R.drawable.chapter_list_nor_day);
                selectedDrawable = ResourceExtractor.getDrawable4(R.drawable.chapter_list_sel_day);
            } else {
                normalDrawable = ResourceExtractor.getDrawable4(R.drawable.chapter_list_nor_night);
                selectedDrawable = ResourceExtractor.getDrawable4(R.drawable.chapter_list_sel_night);
            }
            // The normal and selected images are combined so the row's look can follow the
            // selected flag that bindData sets on itemView.
            Drawable drawable = DrawableUtils.createStateDrawable(normalDrawable, selectedDrawable);
            ViewCompat.setBackground(itemView, drawable);
            // The strike-through flag is set once here rather than on each bind because it stays
            // on the reused TextView's paint.
            binding.originCoinTv.getPaint().setFlags(binding.originCoinTv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            // The radii array below holds x/y pairs for top-left, top-right, bottom-right and
            // bottom-left, so only the top-right and bottom-left corners of the discount tag are
            // rounded by this 8dp value.
            int cornerRadius = DimenUtils.dpToPx(8f);

            // 创建 GradientDrawable
            GradientDrawable discountTagBackground = DrawableUtils.createGradientRadii(itemView.getContext(), new int[]{Color.parseColor("#ffa16b"), Color.parseColor("#ff5555")},
                    GradientDrawable.Orientation.LEFT_RIGHT, new float[]{0f, 0f, cornerRadius, cornerRadius, 0f, 0f, cornerRadius, cornerRadius});
            ViewCompat.setBackground(binding.disTv, discountTagBackground);
        }

        @Override
        public void bindData(MulityCore2Info item, int p) {
            if (item != null) {
                // Selection is recomputed on every bind so a recycled row drops the highlight of
                // the item it showed before; a null selection collection counts as nothing
                // selected.
                itemView.setSelected(adapter.getSelectedItems() != null && adapter.getSelectedItems().contains(item));
                binding.title.setText(item.name);
                binding.originCoinTv.setText(String.valueOf(item.origin_Coin));
                // The original price shows only when origin_Coin is positive: 0 hides it, and 30
                // shows a struck-through "30".
                binding.originCoinTv.setVisibility(item.origin_Coin > 0 ? View.VISIBLE : View.GONE);
                binding.coinTv.setText(String.valueOf(item.coin));
                binding.disTv.setText(item.discount);
                // A discount of null, "" or "0" hides the tag, while any other text, such as
                // "20%", shows it.
                binding.disTv.setVisibility(TextUtils.isEmpty(item.discount) || "0".equalsIgnoreCase(item.discount) ? View.GONE : View.VISIBLE);
                // trackPosition is stored on the row under the click-track key so click tracking
                // can read it from the view.
                binding.getRoot().setTag(com.fenberen.pay.base.R.id.style_click_track_position, item.trackPosition);
            }
        }
    }
}
