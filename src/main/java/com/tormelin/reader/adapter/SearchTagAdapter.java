/*
 * Defines a list adapter that renders search hot-tag rows, binding each SearchTagData into an
 * inflated list_item_tag_search view through its generated binding. Rows ranked 1 to 3 get their
 * own rank drawable and the main colour for the reader count, while every later row shares one
 * "other" drawable and a neutral colour.
 */
package com.tormelin.reader.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.beandata.search.SearchTagData;
import com.tormelin.commonlib.adapter.ListAdapter;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.utils.ImageUrlUtils;
import com.jr.cdxs.ereader.R;

import imageloader.ImageLoader;
import reader.changdu.com.reader.databinding.ListItemTagSearchBinding;

public class SearchTagAdapter extends ListAdapter<SearchTagData, SearchTagAdapter.SearchTagHolder> {
    public SearchTagAdapter(Context context) {
        super(context);
    }

    @Override
    protected SearchTagHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchTagHolder(inflateView(R.layout.list_item_tag_search));
    }

    static class SearchTagHolder extends ListItemHolder<SearchTagData> {
        ListItemTagSearchBinding binding;

        public SearchTagHolder(View inflate) {
            super(inflate);
            binding = ListItemTagSearchBinding.bind(inflate);
        }

        @Override
        protected void bindItem(SearchTagData item) {
            // A null item binds nothing, so a reused row keeps whatever the previous item left in
            // its views.
            if (item != null) {
                binding.getRoot().setTag(com.fenberen.pay.base.R.id.style_click_track_position, item.trackPosition);
                int index = item.index;
                // Builds a drawable name from the rank, so index 2 looks up "search_hot_no2" and
                // index 7 looks up "search_hot_no_other".
                String rankValue = index < 4 ? String.valueOf(index) : "_other";

                String s = new StringBuffer("search_hot_no").append(rankValue).toString();
                int id = getItemView().getContext().getResources().getIdentifier(s, "drawable", getItemView().getContext().getPackageName());
                if (id != -1) {
                    binding.rankGroup.setImageResource(id);
                }
                // Zero-pads ranks below 10, so index 7 shows "07" and index 12 shows "12".
                binding.rankTv.setText(item.index < 10 ? "0" + item.index : String.valueOf(item.index));
                if (item.index < 4) {
                    binding.readNum.setTextColor(ResourceExtractor.getColor(com.fenberen.pay.base.R.color.main_color));
                } else {
                    binding.readNum.setTextColor(ResourceExtractor.getColor(com.fenberen.pay.base.R.color.uniform_text_2));
                }
                ImageLoader.getInstance().pullForImageView(ImageUrlUtils.formatImageUrl(item.coverUrl), com.fenberen.pay.base.R.drawable.default_book_cover, binding.cover);
                ImageLoader.getInstance().pullForImageView(ImageUrlUtils.formatImageUrl(item.hotImgUrl), com.fenberen.pay.base.R.drawable.default_avatar, binding.hotImg);
                // The hot image is hidden when its URL is empty, so a row without one leaves no
                // placeholder avatar showing.
                binding.hotImg.setVisibility(TextUtils.isEmpty(item.hotImgUrl) ? View.GONE : View.VISIBLE);
                binding.bookName.setText(item.bookName);
                binding.readNum.setText(item.readerNumString);
                binding.author.setText(item.author);
            }
        }
    }
}
