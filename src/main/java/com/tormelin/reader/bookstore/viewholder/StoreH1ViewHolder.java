/*
 * Shows a store section as a horizontal ViewPager2 carousel of book cards. setupViews creates one
 * BookPageAdapter that both supplies the pages and, as the pager's page transformer, shifts and
 * shrinks them so neighbouring cards show at the edges. bindChannel and bindData forward the
 * channel, the list header and the books to that adapter, which hands channel and header to each
 * page holder it creates. Each card's rounded gradient is picked from six colour pairs by its
 * position.
 */
package com.tormelin.reader.bookstore.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.tormelin.beandata.bookstore.Response140;
import com.tormelin.beandata.bookstore.Response141;
import com.tormelin.bookread.lib.util.StringUtils2;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.reader.bookstore.StoreBookAbstractAdapter;
import com.tormelin.reader.bookstore.StoreBookAbstractViewHolder;
import com.tormelin.reader.bookstore.StoreBean;
import com.tormelin.reader.bookstore.StoreTagAdapter;
import com.jr.cdxs.ereader.R;

import reader.changdu.com.reader.databinding.LayoutBookStoreH1ItemBinding;
import reader.changdu.com.reader.databinding.StoreV3H1LayoutBinding;

public class StoreH1ViewHolder extends StoreBaseViewHolder<StoreV3H1LayoutBinding> {
    /**
     * Created in setupViews and null before that, which is why bindChannel checks it before
     * forwarding.
     */
    BookPageAdapter pageAdapter;

    @Override
    protected void setupViews() {
        binding.bookList.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        pageAdapter = new BookPageAdapter(getContext());
        pageAdapter.setChannel(channel);
        binding.bookList.setAdapter(pageAdapter);

        CompositePageTransformer compositePageTransformer = new CompositePageTransformer();

        compositePageTransformer.addTransformer(pageAdapter);
        // 页面的偏移和缩放由 transformPage 控制
        b_setPageTransformer();

        // Keeps two pages laid out on each side of the current one, so the shrunk neighbours that
        // peek in at the edges are already built.
        binding.bookList.setOffscreenPageLimit(2);
    }

    private void b_setPageTransformer() {
        // The adapter itself is the transformer, so ViewPager2 calls its transformPage for each
        // attached page whenever the scroll position changes.
        binding.bookList.setPageTransformer(pageAdapter);
    }

    @Override
    public void bindChannel(Response140.ChannelDto channelDto) {
        super.bindChannel(channelDto);
        if(pageAdapter != null)
            pageAdapter.setChannel(channelDto);
    }

    Response141.BookListHeaderInfoDto header;

    @Override
    public void bindData(StoreBean data, int position) {
        // The header is kept on the holder and given to the adapter, which copies it into each
        // page holder it creates; the books replace the adapter's list.
        header = data.getData().header;
        pageAdapter.setHeader(header);
        pageAdapter.setDataArray(data.getData().books);
    }

    public StoreH1ViewHolder(Context context, ViewGroup parent, View.OnClickListener itemClick, View.OnClickListener moreClick, View.OnClickListener actionClick) {
        super(context, R.layout.store_v3_h1_layout, parent, itemClick, moreClick, actionClick);
    }

    @Override
    public StoreV3H1LayoutBinding createBinding() {
        return StoreV3H1LayoutBinding.bind(itemView);
    }

    public class BookPageAdapter extends StoreBookAbstractAdapter<BookPageAdapter.BookPageHolder> implements ViewPager2.PageTransformer {
        /**
         * Top and bottom colours for each card's gradient, chosen by position modulo the six
         * pairs; the fourth and sixth pairs repeat one colour, so those cards get a flat fill.
         */
        int[][] gradientColors = {
                {Color.parseColor("#e54f48"), Color.parseColor("#ff8977")},
                {Color.parseColor("#a462e6"), Color.parseColor("#d0a1ff")},
                {Color.parseColor("#e8782d"), Color.parseColor("#ff9d7e")},
                {Color.parseColor("#50a4f2"), Color.parseColor("#50a4f2")},
                {Color.parseColor("#f2a650"), Color.parseColor("#ffd268")},
                {Color.parseColor("#47c675"), Color.parseColor("#47c675")},
        };

        public BookPageAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public BookPageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_book_store_h1_item, parent, false);
            // BookPageAdapter is an inner class, so each page routes its click to the enclosing
            // holder's itemClickListener.
            view.setOnClickListener(StoreH1ViewHolder.this.itemClickListener);
            BookPageHolder holder = new BookPageHolder(view, this);
            // Channel and header are copied into the holder when it is created, from whatever the
            // adapter holds at that moment.
            holder.setChannelData(channelDto);
            holder.setHeaderData(headerInfo);
            return holder;
        }

        public class BookPageHolder extends StoreBookAbstractViewHolder {
            private LayoutBookStoreH1ItemBinding binding;
            StoreTagAdapter tagAdapter;
            private BookPageAdapter adapter;

            public BookPageHolder(View itemView, BookPageAdapter adapter) {
                super(itemView);
                this.adapter = adapter;
                binding = LayoutBookStoreH1ItemBinding.bind(itemView);
                tagAdapter = new StoreTagAdapter(itemView.getContext());
                tagAdapter.setTextColor(Color.parseColor("#b3ffffff"));
                tagAdapter.attachTo(binding.tags);
                // 这里将圆角的底部圆角设置为10
                int radius = DimenUtils.dpToPx(10f);
                // This drawable does not depend on the book, so it is built once per holder rather
                // than on every bind.
                GradientDrawable gradientDrawable = DrawableUtils.createRoundRectDrawable(BookPageAdapter.this.getContext(),
                        Color.parseColor("#1a000000"),
                        new float[]{0, 0, 0, 0, radius, radius, radius, radius});
                binding.bottomBgView.setBackground(gradientDrawable);
            }

            @Override
            public void bindData(Response141.BookInfoViewDto data, int position) {
                int radius = DimenUtils.dpToPx(10f);
                // The gradient is rebuilt on each bind because it depends on position: position 7
                // takes pair 7 % 6 = 1, and all eight radii are equal, so every corner is rounded.
                GradientDrawable gradientDrawable = DrawableUtils.createGradientRoundRect(BookPageAdapter.this.getContext(),
                        this.adapter.gradientColors[position % this.adapter.gradientColors.length],
                        GradientDrawable.Orientation.TOP_BOTTOM,
                        new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
                itemView.setBackground(gradientDrawable);
                // Stores the book's href on the card under the style_click_wrap_data_action id,
                // where a click listener given this view can read it.
                itemView.setTag(com.fenberen.pay.base.R.id.style_click_wrap_data_action, data.href);
                binding.bookCover.bindBook(data);
                binding.name.setText(data.title);
                binding.desc.setText(data.introduce);
                tagAdapter.setDataArray(data.tags);
            }
        }

        @Override
        public void transformPage(@NonNull View page, float position) {
            // Moves each page toward the centre by 1.5 times dpToPxF(20f) per page of distance:
            // position 1 shifts left by that amount, position -1 shifts right, and the current
            // page at 0 stays put.
            page.setTranslationX(-(StringUtils2.dpToPxF(20f) * 1.5f) * position);

            int width = page.getWidth();
            // Before its first layout a page reports width 0; the screen width stands in so the
            // ratio below never divides by zero.
            if (width == 0) {
                width = DimenUtils.getScreenWidth();
            }
            // The ratio does not depend on position, so the current page and its neighbours shrink
            // alike: a 1080 px page with dpToPx(40f) at 120 px gives 960 / 1080 ≈ 0.89.
            float shrunkWidth = width - DimenUtils.dpToPx(40f);
            float value = shrunkWidth / width;
            page.setScaleY(value);
            page.setScaleX(value);

            // Pivoting at the centre makes the shrink leave equal gaps on both sides; the integer
            // division drops half a pixel on odd sizes.
            page.setPivotY(page.getHeight()/2);
            page.setPivotX(page.getWidth()/2);
        }

    }
}
