/*
 * Shows a ranked book card under a title group. initViews paints a white rounded card and a pink
 * gradient header once. It also wires the title binder to the more listener and the book row to
 * the action listener, and attaches the tag adapter to that row. bindData binds the title from the
 * bean's data and the channel, then passes the bean's book and index to bindBook. bindBook hides
 * the row for a null book and otherwise fills it and picks a rank badge.
 */
package com.tormelin.reader.bookstore.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.bookstore.Response141;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.reader.bookstore.StoreBean;
import com.tormelin.reader.bookstore.StoreTagAdapter;
import com.tormelin.reader.bookstore.StoreTitleBinder;
import com.tormelin.reader.view.StoreBookCoverView;

import reader.changdu.com.reader.databinding.StoreV3A4LayoutBinding;

/**
 * 封面列表卡片
 */
public class StoreA4ViewHolder extends StoreBaseViewHolder<StoreV3A4LayoutBinding> {

    StoreTitleBinder titleHelper;
    StoreTagAdapter tagAdapter;

    /**
     * Fills one book row found under root by id lookups; p is the item's index and is used only to
     * choose the rank badge.
     */
    private void bindBook(View root, Response141.BookInfoViewDto book, int p) {
        if (book == null) {
            root.setVisibility(View.GONE);
            return;
        }

        root.setVisibility(View.VISIBLE);

        // The href is stored under a tag id from the com.fenberen.pay.base R class, while the
        // row's child views are found with the reader app's R ids.
        root.setTag(R.id.style_click_wrap_data_action, book.href);

        StoreBookCoverView bookCover = root.findViewById(com.jr.cdxs.ereader.R.id.book_cover);

        bookCover.setBook(book);

        TextView name = root.findViewById(com.jr.cdxs.ereader.R.id.name);
        name.setText(book.title);

        TextView author = root.findViewById(com.jr.cdxs.ereader.R.id.author);

        author.setText(book.author);

        // The single tag adapter was attached to book1's tag view, and bindBook is only called for
        // book1, so this fills that row.
        tagAdapter.setItems(book.tags);

        ImageView noImg = root.findViewById(com.jr.cdxs.ereader.R.id.no_img);

        // 按位置查找排名图标资源
        int resId = noImg.getContext().getResources().getIdentifier("store_a4_no_" + (p + 1),
                "drawable", noImg.getContext().getPackageName());
        // getIdentifier returns 0 when no drawable has the built name. Index 0 looks up
        // store_a4_no_1 and shows it if present; an index with no matching drawable hides the
        // badge.
        if (resId > 0) {
            noImg.setVisibility(View.VISIBLE);
            noImg.setImageResource(resId);
        } else {
            noImg.setVisibility(View.GONE);
        }
    }

    public StoreA4ViewHolder(Context context, ViewGroup parent,
                             View.OnClickListener itemClickListener,
                             View.OnClickListener moreClickListener,
                             View.OnClickListener jumpClickListener) {
        super(context, com.jr.cdxs.ereader.R.layout.store_v3_a4_layout, parent, itemClickListener, moreClickListener, jumpClickListener);
    }

    @Override
    protected void initViews() {
        // 背景
        int radius = DimenUtils.dpToPx(10);
        GradientDrawable bgDrawable = DrawableUtils.createRoundDrawable(getContext(), Color.WHITE, radius);
        binding.bgView.setBackground(bgDrawable);

        // 顶部背景
        radius = DimenUtils.dpToPx(10);
        // 线性渐变背景色
        GradientDrawable bgDrawable1 = DrawableUtils.createGradientDrawable(getContext(), new int[]{Color.parseColor("#FFEBF1"), Color.parseColor("#FFEBE2")},
                GradientDrawable.Orientation.LEFT_RIGHT, new float[]{radius, radius, radius, radius,
                        0, 0, 0, 0});
        GradientDrawable bgDrawable2 = DrawableUtils.createGradientDrawable(getContext(), new int[]{Color.WHITE, Color.TRANSPARENT},
                GradientDrawable.Orientation.BOTTOM_TOP, new float[]{radius, radius, radius, radius,
                        0, 0, 0, 0});

        // bgDrawable1 is drawn first, so the white-to-transparent fade sits over the pink
        // gradient.
        GradientDrawable[] gradientDrawable = new GradientDrawable[]{bgDrawable1, bgDrawable2};

        Drawable result = new LayerDrawable(gradientDrawable);

        binding.topBgView.setBackground(result);

        titleHelper = new StoreTitleBinder(binding.titleGroup.getRoot(), moreClickListener);

        binding.book1.getRoot().setOnClickListener(actionClickListener);

        tagAdapter = new StoreTagAdapter(getContext());

        tagAdapter.attachTo(binding.book1.tags);
    }

    @Override
    public void bindData(StoreBean bean, int postion) {
        // titleHelper is assigned only in initViews; if that has not run, the title bind is
        // skipped.
        if (titleHelper != null) {
            titleHelper.bind(bean.getData(), channel);
        }

        // 绑定书籍
        bindBook(binding.book1.getRoot(), bean.getBook(), bean.getIndex());
    }

    @Override
    public StoreV3A4LayoutBinding getBinding() {
        return StoreV3A4LayoutBinding.bind(itemView);
    }
}
