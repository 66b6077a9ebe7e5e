/*
 * Renders a bookstore section as a white rounded card with a title bar, a horizontally scrolling
 * grid of books and an optional see-more button. initViews creates the backgrounds, the grid, the
 * nested BookAdapter and the StoreTitleBinder. bindData then shows or hides the button based on
 * the header, sets the grid's row count and hands the books to the adapter. bindChannel forwards
 * the channel to the adapter once the adapter exists. Title clicks pass through onTitleClick to
 * the listener held by the base class, along with the title binder's current data.
 */
package com.tormelin.reader.bookstore.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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
import com.tormelin.reader.bookstore.ReadNumHelper;
import com.tormelin.reader.bookstore.StoreBean;
import com.tormelin.reader.bookstore.StoreBookAbstractAdapter;
import com.tormelin.reader.bookstore.StoreBookAbstractViewHolder;
import com.tormelin.reader.bookstore.StoreTitleBinder;

import java.util.ArrayList;

import reader.changdu.com.reader.databinding.StoreV3A15BookLayoutBinding;
import reader.changdu.com.reader.databinding.StoreV3A15LayoutBinding;

public class StoreA15ViewHolder extends StoreBaseViewHolder<StoreV3A15LayoutBinding> {
    Response141.BookListHeaderInfoDto header;
    StoreTitleBinder titleHelper;

    private GridLayoutManager layoutManager;
    BookAdapter bookAdapter;

    /**
     * Does nothing when no listener reference is set or its target is gone; otherwise it reports a
     * more-click with the data last bound into the title binder.
     */
    private void onTitleClick(View v) {
        if (listenerRef != null && listenerRef.get() != null)
            listenerRef.get().onMoreClick(titleHelper.getData());
    }

    @Override
    protected void initViews() {
        GradientDrawable drawable = DrawableUtils.getRoundRectDrawable(context(), Color.WHITE, DimenUtils.dpToPx(10F));
        binding.bgView.setBackground(drawable);

        // A fill of 0 (transparent), a 1dp tinted stroke and a 17.5dp corner radius produce the
        // outlined see-more pill.
        drawable = DrawableUtils.getStrokeRoundRectDrawable(context(), 0, Color.parseColor("#26ff2122"), DimenUtils.dpToPx(1F), DimenUtils.dpToPx(17.5F));
        binding.btnGroup.seeMore.setBackground(drawable);
        binding.btnGroup.seeMore.setOnClickListener(moreClick);

        // In a horizontal grid the span count is the row count; it starts at 1 and is replaced in
        // bindData.
        layoutManager = new GridLayoutManager(context(), 1, GridLayoutManager.HORIZONTAL, false);

        // Book items report their clicks through actionClick.
        bookAdapter = new BookAdapter(binding.getRoot().getContext(), actionClick);
        binding.bookList.setAdapter(bookAdapter);
        binding.bookList.setLayoutManager(layoutManager);

        SimpleHGapItemDecorator decorator = new SimpleHGapItemDecorator(
                DimenUtils.dpToPx(19F),
                DimenUtils.dpToPx(14F),
                DimenUtils.dpToPx(19F)
        );
        // Adds 20dp between rows, which only shows once header.rows is above 1.
        decorator.setVerticalGap(DimenUtils.dpToPx(20F));
        binding.bookList.addItemDecoration(decorator);

        ViewGroup titleRoot = binding.titleGroup.getRoot();
        titleRoot.setBackground(null);
        // Title clicks go to onTitleClick instead of the plain more-click listener.
        titleHelper = new StoreTitleBinder(titleRoot, moreClick);
        titleHelper.setTitleClickListener(this::onTitleClick);

        drawable = DrawableUtils.getStrokeRoundRectDrawable(context(), 0, Color.parseColor("#26ff2122"), DimenUtils.dpToPx(1F), DimenUtils.dpToPx(17.5F));
        binding.btnGroup.seeMore.setBackground(drawable);
        binding.btnGroup.seeMore.setOnClickListener(moreClick);
    }

    @Override
    public void bindChannel(Response140.ChannelDto channelBean) {
        super.bindChannel(channelBean);

        // bookAdapter is only created in initViews, so this check covers a channel that arrives
        // before then.
        if (bookAdapter != null) {
            bookAdapter.setChannel(channelBean);
        }
    }

    @Override
    public void bindData(StoreBean item, int position) {
        // getData() is read without a null check, so every StoreBean bound here must carry data.
        Response141.BookListHeaderInfoDto header = item.getData().header;
        // Without a header, the button visibility and row count from the previous binding stay in
        // place.
        if (header != null) {
            this.header = header;
            // Both null and empty button text hide the whole button group.
            if (TextUtils.isEmpty(header.buttonText)) {
                binding.btnGroup.getRoot().setVisibility(View.GONE);
            } else {
                binding.btnGroup.getRoot().setVisibility(View.VISIBLE);
                binding.btnGroup.seeMore.setText(header.buttonText);
                // The section is stored on the button so its listener, which receives only the
                // view, can reach it; the track position is taken from the button's href.
                binding.btnGroup.seeMore.setTag(R.id.style_click_wrap_data, item);

                NdAction.bindTrackPosition(binding.btnGroup.seeMore, header.buttonHref);
            }

            // header.rows becomes the number of grid rows and is raised to at least 1, since
            // GridLayoutManager rejects smaller values.
            layoutManager.setSpanCount(Math.max(1, header.rows));
        }

        ArrayList<Response141.BookInfoViewDto> books = item.getData().books;

        // A null book list leaves the adapter showing its previous books.
        if (books != null) {
            bookAdapter.setData(books);
        }

        // The title binder gets itemClick here, which is separate from the more-click listener it
        // received in initViews.
        titleHelper.bind(item.getData(), itemClick);
    }

    public StoreA15ViewHolder(Context context, ViewGroup parent, View.OnClickListener itemListener, View.OnClickListener moreListener, View.OnClickListener actionListener) {
        super(context, com.jr.cdxs.ereader.R.layout.store_v3_a15_layout, parent, itemListener, moreListener, actionListener);
    }

    @Override
    public StoreV3A15LayoutBinding createBinding() {
        return StoreV3A15LayoutBinding.bind(itemView);
    }

    public static class BookAdapter extends StoreBookAbstractAdapter<BookHolder> {

        View.OnClickListener clickListener;

        public BookAdapter(Context context, View.OnClickListener itemListener) {
            super(context);
            clickListener = itemListener;
        }

        @NonNull
        @Override
        public BookHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflates with the adapter's own context rather than the parent's.
            BookHolder bookHolder = new BookHolder(LayoutInflater.from(context).inflate(com.jr.cdxs.ereader.R.layout.store_v3_a15_book_layout, parent, false));
            bookHolder.itemView.setOnClickListener(clickListener);

            // The holder receives the adapter reference and the header as they stand when the
            // holder is created.
            bookHolder.setAdapter(adapter);
            bookHolder.setHeaderInfo(headerInfo);

            return bookHolder;
        }
    }

    public static class BookHolder extends StoreBookAbstractViewHolder {

        private StoreV3A15BookLayoutBinding binding;
        ReadNumHelper readNumHelper;

        public BookHolder(@NonNull View itemView) {
            super(itemView);
            binding = StoreV3A15BookLayoutBinding.bind(itemView);
            // The read-count group is hidden here and bindData never shows it, so it stays hidden
            // in this item.
            readNumHelper = new ReadNumHelper(binding.readNumGroup, DimenUtils.dpToPx(8F));
            readNumHelper.setVisible(false);
        }

        @Override
        public void bindData(Response141.BookInfoViewDto item, int position) {
            // Only the href tag is set, and item is read without a null check, so each entry in
            // the book list must be non-null.
            itemView.setTag(R.id.style_click_wrap_data_action, item.href);
            binding.bookCover.setBookInfo(item);
            binding.name.setText(item.title);
        }
    }
}
