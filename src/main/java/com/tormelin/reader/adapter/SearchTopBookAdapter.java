/*
 * Shows top search results as compact cards with a cover, a name and a corner mark. Each card is
 * tagged with its track position, and its status view is always hidden.
 */
package com.tormelin.reader.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.tormelin.beandata.search.SearchBookData;
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;
import com.jr.cdxs.ereader.R;
import imageloader.ImageLoader;

import reader.changdu.com.reader.databinding.LayoutSearchTopBookBinding;

public class SearchTopBookAdapter extends AbsRecycleViewAdapter<SearchBookData, SearchTopBookAdapter.TopBookViewHolder> {
    public SearchTopBookAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public TopBookViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each card is inflated from layout_search_top_book and wrapped in its view binding.
        return new TopBookViewHolder(inflate(R.layout.layout_search_top_book));
    }

    public static class TopBookViewHolder extends AbsRecycleViewHolder<SearchBookData> {
        LayoutSearchTopBookBinding binding;

        public TopBookViewHolder(View itemView) {
            super(itemView);
            this.binding = LayoutSearchTopBookBinding.bind(itemView);
            Context context = itemView.getContext();
        }

        @Override
        public void bindData(SearchBookData data, int position) {
            // Stores the track position on the item view under style_click_track_position, as the
            // other search rows do.
            itemView.setTag(com.fenberen.pay.base.R.id.style_click_track_position, data.trackPosition);
            binding.status.setVisibility(View.GONE);
            // Shows only _name, with no fallback to name.
            binding.name.setText(data._name);
            binding.markView.setCornerMark(data.cornerMark);
            ImageLoader.getInstance().pullForImageView(data.cover, binding.cover);
        }
    }
}
