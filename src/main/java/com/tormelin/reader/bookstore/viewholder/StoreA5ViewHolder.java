/*
 * Fills a single book card with the cover, author, introduction, title and tags, and hides the tag
 * row when the book has no tags. A null book leaves all text as the previous bind set it.
 */
package com.tormelin.reader.bookstore.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.beandata.bookstore.Response141;
import com.tormelin.reader.bookstore.StoreBean;
import com.tormelin.reader.bookstore.StoreTagAdapter;
import com.jr.cdxs.ereader.R;

import java.util.ArrayList;

import reader.changdu.com.reader.databinding.StoreV3A5LayoutBinding;

/**
 * 封面单卡片
 */
public class StoreA5ViewHolder extends StoreBaseViewHolder<StoreV3A5LayoutBinding> {

    /**
     * Created and attached to binding.tags in initViews, then refilled on each bind that has tags.
     */
    StoreTagAdapter tagAdapter;

    public StoreA5ViewHolder(Context context, ViewGroup parent,
                             View.OnClickListener itemClickListener,
                             View.OnClickListener moreClickListener,
                             View.OnClickListener jumpClickListener) {
        super(context, R.layout.store_v3_a5_layout, parent, itemClickListener, moreClickListener, jumpClickListener);
    }

    @Override
    protected void initViews() {
        tagAdapter = new StoreTagAdapter(getContext());

        tagAdapter.attachTo(binding.tags);
    }

    @Override
    public void bindData(StoreBean bean, int postion) {
        // The cover is bound from the bean before the null check, so it updates even when there is
        // no book.
        bindBookCover(binding.bookCover, bean);

        Response141.BookInfoViewDto book = bean.getBook();

        if (book != null) {
            binding.author.setText(book.author);

            binding.desc.setText(book.introduce);

            binding.name.setText(book.title);

            ArrayList<Response141.TagInfo> tags = book.tags;
            // Null and empty lists are treated alike: both hide the tag row and skip setItems, so
            // the adapter keeps its old items behind the hidden view.
            boolean hasTag = tags != null && !tags.isEmpty();

            if (hasTag) {
                tagAdapter.setItems(book.tags);
                binding.tags.setVisibility(View.VISIBLE);
            } else {
                binding.tags.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public StoreV3A5LayoutBinding getBinding() {
        return StoreV3A5LayoutBinding.bind(itemView);
    }

}
