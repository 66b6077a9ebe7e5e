/*
 * Shows one bookstore card as a horizontally scrolling grid of book tiles, each with cover, title,
 * a discounted price and, when it differs, the struck-through original price. initViews creates
 * the grid, adapter and gap decorator once. bind reads the card data, sets the grid's row count
 * from the header and passes the header and books to the adapter. The adapter sizes every tile to
 * a fixed share of the screen width and gives each tile the shared action click listener.
 */
package com.tormelin.reader.bookstore.viewholder;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

import com.tormelin.beandata.bookstore.Response141;
import com.tormelin.bookread.lib.util.StringUtils2;
import com.tormelin.bookread.text.readfile.HGapItemDecorator;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.view.SpanTextUtils;
import com.tormelin.reader.bookstore.StoreBookAbstractAdapter;
import com.tormelin.reader.bookstore.StoreBookAbstractViewHolder;
import com.tormelin.reader.bookstore.StoreBean;
import com.jr.cdxs.ereader.R;

import reader.changdu.com.reader.databinding.StoreV3A12BookLayoutBinding;
import reader.changdu.com.reader.databinding.StoreV3A12LayoutBinding;

// 宫格横滑列表
public class StoreA12ViewHolder extends StoreBaseViewHolder<StoreV3A12LayoutBinding> {
    /**
     * Starts with one row; bind can change the span count to the header's rows value.
     */
    GridLayoutManager layoutManager = null;
    Response141.BookListHeaderInfoDto headerInfo;

    public StoreA12ViewHolder(Context context, ViewGroup parent, View.OnClickListener clickListener, View.OnClickListener moreClick,View.OnClickListener actionClickListener) {
        super(context, R.layout.store_v3_a12_layout, parent, clickListener, moreClick,actionClickListener);
    }

    @Override
    public StoreV3A12LayoutBinding createBinding() {
        return StoreV3A12LayoutBinding.bind(itemView);
    }

    @Override
    protected void initViews(){
        // In a horizontal GridLayoutManager the span count is the number of rows, and items fill
        // each column top to bottom before moving right: with 2 rows, 6 books make 3 columns.
        layoutManager = new GridLayoutManager(getContext(), 1, GridLayoutManager.HORIZONTAL, false);
        bookAdapter = new BookAdapter(getContext(), actionClickListener);
        bookAdapter.setChannel(channel);
        binding.bookList.setAdapter(bookAdapter);
        HGapItemDecorator hGapItemDecorator = new HGapItemDecorator();
        // Edge gaps are included, with 18 dp on the left and 13 dp on the right.
        hGapItemDecorator.setIncludeEdge(true);
        hGapItemDecorator.setLeftGap(StringUtils2.dpToPx(18f));
        hGapItemDecorator.setRightGap(StringUtils2.dpToPx(13f));
        binding.bookList.addItemDecoration(hGapItemDecorator);
        binding.bookList.setLayoutManager(layoutManager);
    }

    @Override
    public void bind(StoreBean data, int position) {
        if (data == null) {
            return;
        }
        if (data.getData() == null) {
            return;
        }
        // Only a positive rows value is applied; otherwise this reused holder keeps the span count
        // from an earlier bind.
        if (data.getData().header != null && data.getData().header.rows > 0 && binding.bookList.getLayoutManager() instanceof GridLayoutManager) {
            ((GridLayoutManager) binding.bookList.getLayoutManager()).setSpanCount(data.getData().header.rows);
        }
        headerInfo = data.getData().header;
        bookAdapter.setHeader(headerInfo);
        bookAdapter.setItems(data.getData().books);
    }

    public static class BookAdapter extends StoreBookAbstractAdapter<BookAdapter.ViewHolder> {
        protected View.OnClickListener actionClickListener;

        public BookAdapter(Context context, View.OnClickListener actionClickListener) {
            super(context);
            this.actionClickListener = actionClickListener;
        }

        @Override
        @NonNull
        public BookAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            BookAdapter.ViewHolder holder = new BookAdapter.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.store_v3_a12_book_layout, parent, false),this);

            holder.itemView.setOnClickListener(actionClickListener);
            // Tile width is 94/360 of the screen width in pixels, using integer math: a 1080 px
            // screen gives 1080 * 94 / 360 = 282 px.
            holder.itemView.getLayoutParams().width = context.getResources().getDisplayMetrics().widthPixels * 94 / 360;
            // Each new holder gets the adapter's header and channel as they are at the moment it
            // is created.
            holder.setHeader(header);
            holder.setChannel(channel);
            return (holder);
        }

        public static class ViewHolder extends StoreBookAbstractViewHolder {
            StoreV3A12BookLayoutBinding binding;
            BookAdapter adapter;

            public ViewHolder(View view,BookAdapter adapter) {
                super(view);
                this.adapter = adapter;
                binding = StoreV3A12BookLayoutBinding.bind(view);

                // Sets the strike-through flag once per holder; it stays on the paint for every
                // later bind.
                binding.originCoin.getPaint().setFlags(binding.originCoin.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }

            @Override
            public void bind(Response141.BookInfoViewDto data, int position) {
                // A null book leaves an invisible placeholder that keeps its space, and the rest
                // of the bind is skipped.
                itemView.setVisibility(data == null ? View.INVISIBLE : View.VISIBLE);
                if (data == null) {
                    return;
                }
                itemView.setTag(com.fenberen.pay.base.R.id.style_click_wrap_data,data);
                itemView.setTag(com.fenberen.pay.base.R.id.style_click_wrap_data_action,data.href);
                binding.bookName.setText(data.title);
                binding.bookCover.bind(data);
                // priceType 2 picks the money unit string, and any other value picks gift_money.
                String unit = ResourceExtractor.getString2(data.priceType == 2 ? com.fenberen.pay.base.R.string.money : com.fenberen.pay.base.R.string.gift_money);
                // Passes the buyout price and unit to buildPriceSpan with a factor of 1.3.
                SpannableString s = SpanTextUtils.buildPriceSpan(binding.coin.getContext(),String.valueOf(data.buyoutPrice) + " " + unit,1.3f);
                binding.coin.setText(s);

                binding.originCoin.setText(data.price + " " + unit);
                // The original price is hidden when it is 0 or equals the buyout price: price 100
                // with buyout 60 shows it struck through, while price 60 with buyout 60 hides it.
                boolean disableDiscount = data.price==0 || data.price == data.buyoutPrice;
                binding.originCoin.setVisibility(disableDiscount?View.GONE:View.VISIBLE);
            }
        }
    }
}
