/*
 * Renders one bookstore module: a white rounded card with a tinted top band, a title row, a
 * three-column book grid and an optional "see more" button. initView builds the backgrounds and
 * the grid once, and bindData relies on the adapter it creates. bindChannel pushes the channel
 * into the adapter, and bindData passes the module's header and books to the title binder and the
 * adapter, then shows the button only when the header has button text. The nested BookAdapter
 * inflates each cell and hands it the item listener, channel and header, and each cell fills in
 * title, cover, price and tags.
 */
package com.tormelin.reader.bookstore.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.bookstore.Response140;
import com.tormelin.beandata.bookstore.Response141;
import com.tormelin.bookread.text.readfile.SimpleHGapItemDecorator;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.reader.bookstore.StoreBean;
import com.tormelin.reader.bookstore.StoreBookAbstractAdapter;
import com.tormelin.reader.bookstore.StoreBookAbstractViewHolder;
import com.tormelin.reader.bookstore.StoreTagAdapter;
import com.tormelin.reader.bookstore.StoreTitleBinder;

import java.util.ArrayList;

import reader.changdu.com.reader.databinding.StoreV3A9BookLayoutBinding;
import reader.changdu.com.reader.databinding.StoreV3A9LayoutBinding;

/**
 * The grid adapter, layout manager, decorator and title binder are created in initView and reused
 * for every later bind of this holder.
 */
public class StoreA9ViewHolder extends StoreBaseViewHolder<StoreV3A9LayoutBinding> {
    BookAdapter bookAdapter;
    GridLayoutManager layoutManager;
    SimpleHGapItemDecorator itemDecorator;
    StoreTitleBinder titleBinder;
    @Override
    protected void initView() {
        // -1 is 0xFFFFFFFF, opaque white, so the card body is white with 10dp corners.
        int corner = DimenUtils.dpToPx(10f);
        GradientDrawable bgDrawable = DrawableUtils.getRoundDrawable(getContext(), -1, corner);
        viewBinding.bgView.setBackground(bgDrawable);

        int cornerTop = DimenUtils.dpToPx(10f);
        // Only the four top radius values are set, so the band is rounded to match the card's top
        // corners and square at the bottom.
        GradientDrawable bgTopDrawable1 = DrawableUtils.createGradientDrawable(getContext(), new int[]{Color.parseColor("#FFEBF1"), Color.parseColor("#FFEBE2")}, GradientDrawable.Orientation.LEFT_RIGHT, new float[]{cornerTop, cornerTop, cornerTop, cornerTop, 0, 0, 0, 0});
        // BOTTOM_TOP puts white at the bottom and transparent at the top, and as the later
        // LayerDrawable layer it is drawn over the tint, so the pink tint shows at the top and
        // fades into white.
        GradientDrawable bgTopDrawable2 = DrawableUtils.createGradientDrawable(getContext(), new int[]{Color.WHITE, 0}, GradientDrawable.Orientation.BOTTOM_TOP, new float[]{cornerTop, cornerTop, cornerTop, cornerTop, 0, 0, 0, 0});
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{bgTopDrawable1, bgTopDrawable2});
        viewBinding.topBgView.setBackground(layerDrawable);

        int btnRadius = DimenUtils.dpToPx(17.5f);
        GradientDrawable drawable3 = DrawableUtils.getStrokeRoundDrawable(getContext(),0, Color.parseColor("#26ff2122"),DimenUtils.dpToPx(1),btnRadius);
        viewBinding.btnGroup.seeMore.setBackground(drawable3);

        // Three columns filled row by row, so six books make two rows and seven make a third row
        // with one cell.
        layoutManager = new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false);
        viewBinding.bookList.setLayoutManager(layoutManager);
        bookAdapter = new BookAdapter(getContext(), actionClickListener);
        viewBinding.bookList.setAdapter(bookAdapter);
        // Uses whatever channel the base holds now; bindChannel replaces it later.
        bookAdapter.setChannel(channel);
        itemDecorator = new SimpleHGapItemDecorator(0, DimenUtils.dpToPx(16), 0);
        // Rows are separated by the same 16dp used for the horizontal gap.
        itemDecorator.setVerticalGap(DimenUtils.dpToPx(16));
        viewBinding.bookList.addItemDecoration(itemDecorator);
        // The title row and the bottom button share moreClickListener, so both lead to the same
        // handler.
        titleBinder = new StoreTitleBinder(viewBinding.titleGroup.getRoot(), moreClickListener);
        viewBinding.btnGroup.seeMore.setOnClickListener(moreClickListener);
    }

    @Override
    public void bindChannel(Response140.ChannelDto channelDto) {
        super.bindChannel(channelDto);
        if (bookAdapter != null) {
            bookAdapter.setChannel(channelDto);
        }
    }

    @Override
    public void bindData(StoreBean data, int position) {
        if (titleBinder != null) {
            titleBinder.bind(data.getData(), channel);
        }
        bookAdapter.setHeader(data.getData().header);
        bookAdapter.setDataArray(data.getData().books);
        // header 信息
        Response141.BookListHeaderInfoDto header = data.getData().header;
        if (header != null) {
            if (TextUtils.isEmpty(header.buttonText)) {
                viewBinding.btnGroup.getRoot().setVisibility(View.GONE);
            } else {
                viewBinding.btnGroup.getRoot().setVisibility(View.VISIBLE);
                viewBinding.btnGroup.seeMore.setText(header.buttonText);
                // The whole StoreBean is stored on the button so the shared more listener can tell
                // which module was tapped.
                viewBinding.btnGroup.seeMore.setTag(R.id.style_click_wrap_data, data);
                NdAction.bindTrackPosition(viewBinding.btnGroup.seeMore, header.buttonHref);
            }
        }
    }

    public StoreA9ViewHolder(Context context, ViewGroup group, View.OnClickListener itemClick, View.OnClickListener moreClick, View.OnClickListener actionClick) {
        super(context, com.jr.cdxs.ereader.R.layout.store_v3_a9_layout, group, itemClick, moreClick, actionClick);
    }

    @Override
    public StoreV3A9LayoutBinding createBinding() {
        return StoreV3A9LayoutBinding.bind(itemView);
    }

    /**
     * Adapter for the book grid; the channel and header it holds are copied into each cell only
     * when that cell is created.
     */
    public static class BookAdapter extends StoreBookAbstractAdapter<BookAdapter.ViewHolder> {

        View.OnClickListener clickListener;

        public BookAdapter(Context context, View.OnClickListener clickListener) {
            super(context);
            this.clickListener = clickListener;
        }

        @NonNull
        @Override
        public BookAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the cell itself.
            ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(com.jr.cdxs.ereader.R.layout.store_v3_a9_book_layout, parent, false), this);
            // Every cell shares one listener and is told apart by the tags that bindData sets on
            // itemView.
            viewHolder.itemView.setOnClickListener(clickListener);
            viewHolder.setChannel(channel);
            viewHolder.setHeader(header);
            return viewHolder;
        }

        // 展示的书籍
        public static class ViewHolder extends StoreBookAbstractViewHolder {
            StoreV3A9BookLayoutBinding binding;
            BookAdapter bookAdapter;
            private StoreTagAdapter tagAdapter;

            public ViewHolder(@NonNull View itemView, BookAdapter bookAdapter) {
                super(itemView);
                Context context = itemView.getContext();
                binding = StoreV3A9BookLayoutBinding.bind(itemView);
                // One tag adapter per cell is attached to the cell's tag view once and refilled on
                // each bind.
                tagAdapter = new StoreTagAdapter(context);
                tagAdapter.bindTagView(binding.bookTags);
                this.bookAdapter = bookAdapter;
                // setFlags replaces every paint flag, so anti-aliasing is set again beside the
                // strike-through.
                binding.moneyTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            }

            @Override
            public void bindData(Response141.BookInfoViewDto data, int position) {
                // INVISIBLE rather than GONE keeps the empty cell's slot, so the grid columns stay
                // aligned.
                itemView.setVisibility(data == null ? View.INVISIBLE : View.VISIBLE);
                if (data == null) {
                    return;
                }
                itemView.setTag(R.id.style_click_wrap_data, data);
                itemView.setTag(R.id.style_click_wrap_data_action, data.href);

                binding.name.setText(data.title);
                binding.bookCover.bindBook(data);
                // price type 2 shows the coin icon, other paid types the gift icon
                if (data.priceType >= 1 && !String.valueOf(data.price).equalsIgnoreCase("0")) {
                    // For example, priceType 2 with price 30 shows the coin icon and a
                    // struck-through "30", priceType 1 shows the gift icon, and a price of 0 or a
                    // priceType of 0 hides both.
                    binding.icon.setImageResource(data.priceType == 2 ? com.jr.cdxs.ereader.R.drawable.icon_chapter_pay_coin : com.jr.cdxs.ereader.R.drawable.icon_chapter_pay_gift);
                    binding.icon.setVisibility(View.VISIBLE);
                    binding.moneyTv.setVisibility(View.VISIBLE);
                    binding.moneyTv.setText(String.valueOf(data.price));
                } else {
                    binding.icon.setVisibility(View.GONE);
                    binding.moneyTv.setVisibility(View.GONE);
                }
                ArrayList<Response141.TagInfo> tags = data.tags;
                // A null or empty tag list hides the tag view and leaves the tag adapter holding
                // the previous book's tags.
                if (tags != null && !tags.isEmpty()) {
                    tagAdapter.setDataArray(data.tags);
                    binding.bookTags.setVisibility(View.VISIBLE);
                } else {
                    binding.bookTags.setVisibility(View.GONE);
                }
                NdAction.bindTrackPosition(itemView, data.href);
            }
        }
    }
}
