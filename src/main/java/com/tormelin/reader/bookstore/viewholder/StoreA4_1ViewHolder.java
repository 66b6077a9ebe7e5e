/*
 * Shows a ranked book row without a title or a drawn background. initViews only attaches the tag
 * adapter to book1's tag view, and bindData hands the bean's book and index to bindBook. bindBook
 * hides the row for a null book. Otherwise it stores the href as a view tag, fills the cover,
 * title, author and tags, and shows a rank badge whose drawable name is built from the index plus
 * one.
 */
package com.tormelin.reader.bookstore.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.bookstore.Response141;
import com.tormelin.reader.bookstore.StoreBean;
import com.tormelin.reader.bookstore.StoreTagAdapter;
import com.tormelin.reader.view.StoreBookCoverView;

import reader.changdu.com.reader.databinding.StoreV3A41LayoutBinding;

/**
 * 封面列表卡片
 */
public class StoreA4_1ViewHolder extends StoreBaseViewHolder<StoreV3A41LayoutBinding> {

    StoreTagAdapter tagAdapter;

    private void bindBook(View root, Response141.BookInfoViewDto book, int p) {
        if (book == null) {
            root.setVisibility(View.GONE);
            return;
        }

        root.setVisibility(View.VISIBLE);

        // The tag id comes from the com.fenberen.pay.base R class; the views below use the reader
        // app's R.
        root.setTag(R.id.style_click_wrap_data_action, book.href);

        StoreBookCoverView bookCover = root.findViewById(com.jr.cdxs.ereader.R.id.book_cover);

        bookCover.setBook(book);

        TextView name = root.findViewById(com.jr.cdxs.ereader.R.id.name);
        name.setText(book.title);

        TextView author = root.findViewById(com.jr.cdxs.ereader.R.id.author);

        author.setText(book.author);

        tagAdapter.setItems(book.tags);

        ImageView noImg = root.findViewById(com.jr.cdxs.ereader.R.id.no_img);

        // 按位置查找排名图标资源
        int resId = noImg.getContext().getResources().getIdentifier("store_a4_no_" + (p + 1),
                "drawable", noImg.getContext().getPackageName());
        // getIdentifier returns 0 for an unknown name, so index 2 shows store_a4_no_3 only if that
        // drawable exists and hides the badge otherwise.
        if (resId > 0) {
            noImg.setVisibility(View.VISIBLE);
            noImg.setImageResource(resId);
        } else {
            noImg.setVisibility(View.GONE);
        }
    }

    public StoreA4_1ViewHolder(Context context, ViewGroup parent,
                               View.OnClickListener itemClickListener,
                               View.OnClickListener moreClickListener,
                               View.OnClickListener jumpClickListener) {
        super(context, com.jr.cdxs.ereader.R.layout.store_v3_a4_1_layout, parent, itemClickListener, moreClickListener, jumpClickListener);
    }

    @Override
    protected void initViews() {
        // One adapter serves book1, the only row bindBook is given.
        tagAdapter = new StoreTagAdapter(getContext());

        tagAdapter.attachTo(binding.book1.tags);
    }

    @Override
    public void bindData(StoreBean bean, int postion) {
        // 绑定书籍
        bindBook(binding.book1.getRoot(), bean.getBook(), bean.getIndex());
    }

    @Override
    public StoreV3A41LayoutBinding getBinding() {
        return StoreV3A41LayoutBinding.bind(itemView);
    }
}
