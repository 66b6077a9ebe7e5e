/*
 * Fills a single book card. initViews creates the read-count helper and the tag adapter once. Each
 * bindData call draws the cover from the bean, then sets the title, introduction, read count and
 * tags from the bean's book. When the book is null only the cover is bound, so the text, read
 * count and tags keep whatever the holder showed before.
 */
package com.tormelin.reader.bookstore.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.beandata.bookstore.Response141;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.reader.bookstore.ReadNumHelper;
import com.tormelin.reader.bookstore.StoreBean;
import com.tormelin.reader.bookstore.StoreTagAdapter;
import com.jr.cdxs.ereader.R;

import reader.changdu.com.reader.databinding.StoreV3A2LayoutBinding;

/**
 * 封面单卡片
 */
public class StoreA2ViewHolder extends StoreBaseViewHolder<StoreV3A2LayoutBinding> {

    /**
     * Attached to binding.tags in initViews and reused by every bind; setItems replaces its
     * contents each time.
     */
    StoreTagAdapter tagAdapter;

    ReadNumHelper readNumHelper;

    public StoreA2ViewHolder(Context context, ViewGroup parent,
                             View.OnClickListener itemClickListener,
                             View.OnClickListener moreClickListener,
                             View.OnClickListener jumpClickListener) {
        super(context, R.layout.store_v3_a2_layout, parent, itemClickListener, moreClickListener, jumpClickListener);
    }

    @Override
    protected void initViews() {
        // Wraps readNumGroup with an 8 dp value converted to pixels; bind(book) refills it for
        // each item.
        readNumHelper = new ReadNumHelper(binding.readNumGroup, DimenUtils.dpToPx(8));
        tagAdapter = new StoreTagAdapter(getContext());
        tagAdapter.attachTo(binding.tags);
    }

    @Override
    public void bindData(StoreBean bean, int postion) {
        bindBookCover(binding.bookCover, bean);

        Response141.BookInfoViewDto book = bean.getBook();

        if (book != null) {
            binding.name.setText(book.title);

            binding.desc.setText(book.introduce);

            readNumHelper.bind(book);

            tagAdapter.setItems(book.tags);
        }
    }

    @Override
    public StoreV3A2LayoutBinding getBinding() {
        return StoreV3A2LayoutBinding.bind(itemView);
    }
}
