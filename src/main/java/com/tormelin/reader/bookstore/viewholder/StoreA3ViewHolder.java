/*
 * Draws a book card whose two background layers each come in two colour themes, chosen through the
 * view's selected state. initViews builds every drawable once: a bottom strip made of a colour
 * gradient under a white-to-transparent fade, and a white rounded card with a tinted stroke, each
 * wrapped in a two-variant selector. bindData fills the author, title, introduction and a tag list
 * ending in the word count. It then marks the root selected when the bean's index is even, so
 * neighbouring cards alternate themes.
 */
package com.tormelin.reader.bookstore.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.beandata.bookstore.Response141;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.reader.bookstore.StoreBean;
import com.tormelin.reader.bookstore.StoreTagAdapter;
import com.jr.cdxs.ereader.R;

import java.util.ArrayList;

import reader.changdu.com.reader.databinding.StoreV3A3LayoutBinding;

public class StoreA3ViewHolder extends StoreBaseViewHolder<StoreV3A3LayoutBinding> {

    StoreTagAdapter tagAdapter;

    public StoreA3ViewHolder(Context context, ViewGroup parent,
                             View.OnClickListener itemClickListener,
                             View.OnClickListener moreClickListener,
                             View.OnClickListener jumpClickListener) {
        super(context, R.layout.store_v3_a3_layout, parent, itemClickListener, moreClickListener, jumpClickListener);
    }

    @Override
    protected void initViews() {
        // 线性渐变背景色
        GradientDrawable bgDrawable1 = DrawableUtils.createGradientDrawable(getContext(), new int[]{Color.WHITE, Color.TRANSPARENT}, GradientDrawable.Orientation.BOTTOM_TOP, new float[]{DimenUtils.dpToPx(10), DimenUtils.dpToPx(10), DimenUtils.dpToPx(10), DimenUtils.dpToPx(10),
                0, 0, 0, 0});

        // Colour base of the first theme, running left to right; like the fade above it, its first
        // four radius values are 10 dp and its last four are 0.
        GradientDrawable bgDrawable2 = DrawableUtils.createGradientDrawable(getContext(), new int[]{Color.parseColor("#D7E0FC"), Color.parseColor("#fbe1fe")}, GradientDrawable.Orientation.LEFT_RIGHT, new float[]{DimenUtils.dpToPx(10), DimenUtils.dpToPx(10), DimenUtils.dpToPx(10), DimenUtils.dpToPx(10),
                0, 0, 0, 0});
        // LayerDrawable paints in array order, so the colour gradient is drawn first and the white
        // fade lies over it.
        LayerDrawable layerDrawable1 = new LayerDrawable(new Drawable[]{bgDrawable2, bgDrawable1});

        // A new fade instance rather than the first one again, because a Drawable holds its own
        // bounds and state and one instance would be shared by both layer stacks.
        bgDrawable1 = DrawableUtils.createGradientDrawable(getContext(), new int[]{Color.WHITE, Color.TRANSPARENT}, GradientDrawable.Orientation.BOTTOM_TOP, new float[]{DimenUtils.dpToPx(10), DimenUtils.dpToPx(10), DimenUtils.dpToPx(10), DimenUtils.dpToPx(10),
                0, 0, 0, 0});

        GradientDrawable bgDrawable3 = DrawableUtils.createGradientDrawable(getContext(), new int[]{Color.parseColor("#ffe9d3"), Color.parseColor("#fef9c8")}, GradientDrawable.Orientation.LEFT_RIGHT, new float[]{DimenUtils.dpToPx(10), DimenUtils.dpToPx(10), DimenUtils.dpToPx(10), DimenUtils.dpToPx(10),
                0, 0, 0, 0});
        LayerDrawable layerDrawable2 = new LayerDrawable(new Drawable[]{bgDrawable3, bgDrawable1});

        // Selector over the two stacks; which one shows follows the selected state set at the end
        // of bindData.
        Drawable result = DrawableUtils.createSelector(layerDrawable1, layerDrawable2);

        binding.bottomBgView.setBackground(result);

        // 调整图层边距
        ViewGroup.LayoutParams layoutParams = binding.bottomBgView.getLayoutParams();
        // Margins change only when the parent supplies margin-capable params; otherwise the strip
        // keeps its layout as inflated.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = DimenUtils.dpToPx(1);
            ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin = DimenUtils.dpToPx(1);
            // Editing the margin fields directly does not relayout the view, so a layout pass is
            // requested.
            binding.bottomBgView.requestLayout();
        }
        // Reuses the variable for the card background; the earlier fade is already held by
        // layerDrawable2, so reassigning it changes nothing there. All eight radii are 10 dp here.
        bgDrawable1 = DrawableUtils.createRoundRectDrawable(getContext(), Color.WHITE, new float[]{DimenUtils.dpToPx(10), DimenUtils.dpToPx(10), DimenUtils.dpToPx(10), DimenUtils.dpToPx(10),
                DimenUtils.dpToPx(10), DimenUtils.dpToPx(10), DimenUtils.dpToPx(10), DimenUtils.dpToPx(10)});
        bgDrawable1.setStroke(DimenUtils.dpToPx(1), Color.parseColor("#F5EFF9"));

        bgDrawable2 = DrawableUtils.createRoundRectDrawable(getContext(), Color.WHITE, new float[]{DimenUtils.dpToPx(10), DimenUtils.dpToPx(10), DimenUtils.dpToPx(10), DimenUtils.dpToPx(10),
                DimenUtils.dpToPx(10), DimenUtils.dpToPx(10), DimenUtils.dpToPx(10), DimenUtils.dpToPx(10)});
        bgDrawable2.setStroke(DimenUtils.dpToPx(1), Color.parseColor("#FFF4EC"));

        result = DrawableUtils.createSelector(bgDrawable1, bgDrawable2);

        binding.bgView.setBackground(result);

        tagAdapter = new StoreTagAdapter(getContext());
        tagAdapter.attachTo(binding.tags);
    }

    @Override
    public void bindData(StoreBean bean, int postion) {
        bindBookCover(binding.bookCover, bean);

        Response141.BookInfoViewDto book = bean.getBook();

        if (book != null) {
            binding.author.setText(book.author);

            binding.name.setText(book.title);

            binding.desc.setText(book.introduce);

            // Any exception while building or setting the list is swallowed, and the adapter keeps
            // its previous items.
            try {
                //拷贝标签列表后再追加一个字数标签
                ArrayList<Response141.TagInfo> tags = book.tags == null ? new ArrayList<>() : new ArrayList<>(book.tags);
                Response141.TagInfo tagInfo = new Response141.TagInfo();
                tagInfo.tagName = book.wordCount;
                tags.add(tagInfo);
                tagAdapter.setItems(tags);
            } catch (Exception e) {
                //ignore
            }
        }

        // 颜色交替
        binding.getRoot().setSelected(bean.getIndex() % 2 == 0);
    }

    @Override
    public StoreV3A3LayoutBinding getBinding() {
        return StoreV3A3LayoutBinding.bind(itemView);
    }

}
