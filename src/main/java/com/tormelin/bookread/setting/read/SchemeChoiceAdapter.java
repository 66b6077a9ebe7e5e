/*
 * RecyclerView adapter that shows each SchemeConfig as a round thumbnail and outlines the selected
 * one in the main color. Selection comes from the base adapter's isSelected; this class only
 * reflects it when binding.
 */
package com.tormelin.bookread.setting.read;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.tormelin.bookread.R;
import com.tormelin.bookread.setting.SchemeConfig;
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.changu.imageviewlib.roundimageview.RoundedImageView;
import imageloader.ImageLoader;

public class SchemeChoiceAdapter extends AbsRecycleViewAdapter<SchemeConfig, SchemeChoiceAdapter.SchemeHolder> {
    @NonNull
    @Override
    public SchemeHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Inflates against the parent without attaching, since RecyclerView adds the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.scheme_item_layout, viewGroup, false);
        return new SchemeHolder(view);
    }

    public SchemeChoiceAdapter(Context context) {
        super(context);
    }

    public class SchemeHolder extends AbsRecycleViewHolder<SchemeConfig> {
        RoundedImageView thumb;

        public SchemeHolder(View itemView) {
            super(itemView);
            thumb = (RoundedImageView) itemView.findViewById(R.id.scheme_item);
            thumb.setOval(true);
            // Converts a 2dp border to pixels, e.g. 6px at density 3.
            thumb.setBorderWidth(2 * itemView.getResources().getDisplayMetrics().density);
        }

        @Override
        public void bindData(SchemeConfig data, int pos) {
            // Passes both the thumbnail path and its resource id to the loader.
            ImageLoader.getInstance().pullForImageView(data.thumbPath, data.thumbResource, thumb);
            if (SchemeChoiceAdapter.this.isSelected(data)) {
                thumb.setBorderColor(ColorStateList.valueOf(ResourceExtractor.getColor5(R.color.main_color)));
            } else {
                // Color 0 is fully transparent, so unselected thumbnails keep the border width but
                // show no outline.
                thumb.setBorderColor(ColorStateList.valueOf(0));
            }
        }
    }
}
