/*
 * Shows a single book with its cover, title, introduction, read count and tags. initViews creates
 * the read-count helper and attaches a tag adapter to the tags list. bindData binds the cover from
 * the whole StoreBean, and the text, read count and tags from the bean's book info.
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

import reader.changdu.com.reader.databinding.StoreV3A1LayoutBinding;

public class StoreA1ViewHolder extends StoreBaseViewHolder<StoreV3A1LayoutBinding> {
    ReadNumHelper readNumHelper;
    StoreTagAdapter tagAdapter;

    public StoreA1ViewHolder(Context context, ViewGroup parent, View.OnClickListener itemListener, View.OnClickListener moreListener, View.OnClickListener actionListener) {
        super(context, R.layout.store_v3_a1_layout, parent, itemListener, moreListener, actionListener);
    }

    @Override
    protected void initViews() {
        readNumHelper = new ReadNumHelper(binding.readNumGroup, DimenUtils.dpToPx(8F));
        tagAdapter = new StoreTagAdapter(context());
        tagAdapter.attachTo(binding.tags);
    }

    @Override
    public void bindData(StoreBean item, int position) {
        Response141.BookInfoViewDto bookInfoViewDto = item.getBookInfo();
        // The cover is bound before the null check, so it is set even when the section has no book
        // info.
        bindCover(binding.bookCover, item);

        // With no book info, the title, introduction, read count and tags keep whatever the
        // previous binding left in them.
        if (bookInfoViewDto != null) {
            binding.name.setText(bookInfoViewDto.title);
            binding.desc.setText(bookInfoViewDto.introduce);
            readNumHelper.bind(bookInfoViewDto);
            tagAdapter.setData(bookInfoViewDto.tags);
        }
    }

    @Override
    public StoreV3A1LayoutBinding createBinding() {
        return StoreV3A1LayoutBinding.bind(itemView);
    }
}
