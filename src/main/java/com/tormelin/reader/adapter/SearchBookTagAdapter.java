/*
 * Lists one search result's extra tags, each with an icon and a name. setSearchData sets the list
 * to the book's otherInfo and keeps the book, so that its keyWord can highlight matches in each
 * tag name. The holder loads the icon in bindData, and onBindItem sets the text after calling the
 * superclass.
 */
package com.tormelin.reader.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.tormelin.beandata.search.OtherInfo;
import com.tormelin.beandata.search.SearchBookData;
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;
import com.tormelin.commonlib.utils.HighLightTextHelper;
import com.jr.cdxs.ereader.R;
import imageloader.ImageLoader;

import reader.changdu.com.reader.databinding.LayoutSearchBookTagBinding;

public class SearchBookTagAdapter extends AbsRecycleViewAdapter<OtherInfo, SearchBookTagAdapter.OtherInfoViewHolder> {

    private SearchBookData searchData;

    /**
     * The book's otherInfo list becomes the adapter's data. A null searchData throws here, because
     * its field is read.
     */
    public void setSearchData(SearchBookData searchData) {
        this.searchData = searchData;
        super.setDataList(searchData.otherInfo);
    }

    public SearchBookTagAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public OtherInfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OtherInfoViewHolder(inflate(R.layout.layout_search_book_tag));
    }

    @Override
    public void onBindItem(OtherInfoViewHolder holder, OtherInfo data, int position, int subPosition) {
        super.onBindItem(holder, data, position, subPosition);
        // Without a book from setSearchData there is no keyword, so the plain name is shown.
        if (searchData == null) {
            holder.binding.text.setText(data.name);
        } else {
            CharSequence s = HighLightTextHelper.highlight(data.name, searchData.keyWord);
            holder.binding.text.setText(s);
        }
    }


    public static class OtherInfoViewHolder extends AbsRecycleViewHolder<OtherInfo> {
        LayoutSearchBookTagBinding binding;

        public OtherInfoViewHolder(View itemView) {
            super(itemView);
            this.binding = LayoutSearchBookTagBinding.bind(itemView);
        }

        @Override
        public void bindData(OtherInfo data, int position) {
            // Only the icon is set here. The tag text comes from onBindItem.
            ImageLoader.getInstance().pullForImageView(data.icon, binding.icon);
        }
    }
}
