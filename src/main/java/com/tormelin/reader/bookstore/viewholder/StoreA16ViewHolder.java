/*
 * Renders a bookstore section as a rounded card with a title bar and an optional see-more button.
 * The first book gets a large detail card with cover, title, introduction, author and tags, and
 * the remaining books scroll in a horizontal grid. initViews builds the layered top background,
 * the grid with its nested BookAdapter, the title binder, and the Book1ViewHolder over the
 * included book1 layout. bindData copies the book list, takes the first entry off for the large
 * card, passes the rest to the adapter, and sets the grid's row count from the header. The grid
 * items reuse A15's book layout with a cover and title.
 */
package com.tormelin.reader.bookstore.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.bookstore.Response140;
import com.tormelin.beandata.bookstore.Response141;
import com.tormelin.bookread.text.readfile.SimpleHGapItemDecorator;
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.reader.bookstore.ReadNumHelper;
import com.tormelin.reader.bookstore.StoreBean;
import com.tormelin.reader.bookstore.StoreBookAbstractAdapter;
import com.tormelin.reader.bookstore.StoreBookAbstractViewHolder;
import com.tormelin.reader.bookstore.StoreTagAdapter;
import com.tormelin.reader.bookstore.StoreTitleBinder;
import com.tormelin.reader.view.StoreBookCoverView;

import java.util.ArrayList;

import reader.changdu.com.reader.databinding.StoreV3A15BookLayoutBinding;
import reader.changdu.com.reader.databinding.StoreV3A16LayoutBinding;

public class StoreA16ViewHolder extends StoreBaseViewHolder<StoreV3A16LayoutBinding> {
    Response141.BookListHeaderInfoDto header;
    StoreTitleBinder titleHelper;

    private GridLayoutManager layoutManager;
    BookAdapter bookAdapter;

    Book1ViewHolder book1Holder;

    /**
     * Binds one book into the large card by looking up views by id instead of through a generated
     * binding; initViews builds it once rather than an adapter creating it.
     */
    public static class Book1ViewHolder extends AbsRecycleViewHolder<Response141.BookInfoViewDto> {
        StoreBookCoverView cover;
        TextView name;
        TextView msg;
        TextView author;
        RecyclerView tags;
        ReadNumHelper readNumHelper;

        StoreTagAdapter tagAdapter;

        public Book1ViewHolder(@NonNull View itemView) {
            super(itemView);
            Context context = itemView.getContext();

            cover = itemView.findViewById(com.jr.cdxs.ereader.R.id.cover);
            author = itemView.findViewById(com.jr.cdxs.ereader.R.id.author);
            name = itemView.findViewById(com.jr.cdxs.ereader.R.id.name);
            msg = itemView.findViewById(com.jr.cdxs.ereader.R.id.msg);
            tags = itemView.findViewById(com.jr.cdxs.ereader.R.id.tags);

            // The read-count group is hidden right after creation and bindData never binds it.
            readNumHelper = new ReadNumHelper(itemView.findViewById(com.jr.cdxs.ereader.R.id.read_num_group));

            // The tag list is a nested RecyclerView fed by its own StoreTagAdapter.
            tagAdapter = new StoreTagAdapter(itemView.getContext());
            tagAdapter.attachTo(tags);
            readNumHelper.setVisible(false);
        }

        @Override
        public void bindData(Response141.BookInfoViewDto item, int position) {
            if (item != null) {
                itemView.setTag(R.id.style_click_track_position, item.trackPosition);
            }

            cover.setBookInfo(item);
            name.setText(item.title);
            msg.setText(item.introduce);
            author.setText(item.author);

            tagAdapter.setData(item.tags);
            // The book and its href are stored on the card so actionClick, which receives only the
            // view, can tell which book was tapped.
            itemView.setTag(R.id.style_click_wrap_data, item);
            itemView.setTag(R.id.style_click_wrap_data_action, item.href);
        }
    }

    private void onTitleClick(View v) {
        if (listenerRef != null && listenerRef.get() != null)
            listenerRef.get().onMoreClick(titleHelper.getData());
    }

    @Override
    protected void initViews() {
        GradientDrawable drawable = DrawableUtils.getRoundRectDrawable(context(), Color.WHITE, DimenUtils.dpToPx(10F));
        binding.bgView.setBackground(drawable);

        // Bottom layer: a pink left-to-right gradient whose radii are 10dp for the first four
        // entries and 0 for the last four, which in GradientDrawable's corner order rounds only
        // the top two corners.
        drawable = DrawableUtils.getGradientRadiiDrawable(context(), new int[]{Color.parseColor("#FFEBF1"), Color.parseColor("#FFEBE2")}, GradientDrawable.Orientation.LEFT_RIGHT, new float[]{DimenUtils.dpToPx(10F), DimenUtils.dpToPx(10F), DimenUtils.dpToPx(10F), DimenUtils.dpToPx(10F), 0, 0, 0, 0});
        // Top layer: white at the bottom fading to transparent at the top, with the same corners,
        // so the pink shows at the top and blends into the white card below.
        GradientDrawable drawable2 = DrawableUtils.getGradientRadiiDrawable(context(), new int[]{Color.WHITE, Color.TRANSPARENT}, GradientDrawable.Orientation.BOTTOM_TOP, new float[]{DimenUtils.dpToPx(10F), DimenUtils.dpToPx(10F), DimenUtils.dpToPx(10F), DimenUtils.dpToPx(10F), 0, 0, 0, 0});
        Drawable[] layers1 = new Drawable[]{
                drawable,
                drawable2
        };
        // LayerDrawable paints its array in order, so drawable2 is drawn over drawable.
        LayerDrawable layerDrawable = new LayerDrawable(layers1);
        binding.topBgView.setBackground(layerDrawable);

        // A transparent fill, a 1dp tinted stroke and a 17.5dp radius produce the outlined
        // see-more pill.
        drawable = DrawableUtils.getStrokeRoundRectDrawable(context(), 0, Color.parseColor("#26ff2122"), DimenUtils.dpToPx(1F), DimenUtils.dpToPx(17.5F));
        binding.btnGroup.seeMore.setBackground(drawable);
        binding.btnGroup.seeMore.setOnClickListener(moreClick);

        // In a horizontal grid the span count is the row count; bindData replaces this 1 with
        // header.rows.
        layoutManager = new GridLayoutManager(context(), 1, GridLayoutManager.HORIZONTAL, false);

        bookAdapter = new BookAdapter(binding.getRoot().getContext(), actionClick);
        binding.bookList.setAdapter(bookAdapter);
        binding.bookList.setLayoutManager(layoutManager);

        SimpleHGapItemDecorator decorator = new SimpleHGapItemDecorator(
                DimenUtils.dpToPx(19F),
                DimenUtils.dpToPx(14F),
                DimenUtils.dpToPx(19F)
        );
        // Grid rows sit 10dp apart.
        decorator.setVerticalGap(DimenUtils.dpToPx(10F));
        binding.bookList.addItemDecoration(decorator);

        ViewGroup titleRoot = binding.titleGroup.getRoot();
        titleRoot.setBackground(null);
        titleHelper = new StoreTitleBinder(titleRoot, moreClick);
        // Title clicks go to onTitleClick, which reports the title binder's data as a more-click.
        titleHelper.setTitleClickListener(this::onTitleClick);

        drawable = DrawableUtils.getStrokeRoundRectDrawable(context(), 0, Color.parseColor("#26ff2122"), DimenUtils.dpToPx(1F), DimenUtils.dpToPx(17.5F));
        binding.btnGroup.seeMore.setBackground(drawable);
        binding.btnGroup.seeMore.setOnClickListener(moreClick);

        // The large card wraps the included book1 layout and reports clicks through actionClick,
        // the same listener the grid items use.
        book1Holder = new Book1ViewHolder(binding.book1.getRoot());
        book1Holder.itemView.setOnClickListener(actionClick);
    }

    @Override
    public void bindChannel(Response140.ChannelDto channelBean) {
        super.bindChannel(channelBean);

        // bookAdapter exists only after initViews, hence the check.
        if (bookAdapter != null) {
            bookAdapter.setChannel(channelBean);
        }
    }

    @Override
    public void bindData(StoreBean item, int position) {
        // getData() is read without a null check, so every StoreBean bound here must carry data.
        Response141.BookListHeaderInfoDto header = item.getData().header;
        // With no header, the previous button state and row count remain.
        if (header != null) {
            this.header = header;
            // Null or empty button text hides the button group.
            if (TextUtils.isEmpty(header.buttonText)) {
                binding.btnGroup.getRoot().setVisibility(View.GONE);
            } else {
                binding.btnGroup.getRoot().setVisibility(View.VISIBLE);
                binding.btnGroup.seeMore.setText(header.buttonText);
                // The section is stored on the button for its listener, and the button's href
                // supplies the track position.
                binding.btnGroup.seeMore.setTag(R.id.style_click_wrap_data, item);

                NdAction.bindTrackPosition(binding.btnGroup.seeMore, header.buttonHref);
            }

            // header.rows is raised to at least 1, since GridLayoutManager rejects smaller values.
            layoutManager.setSpanCount(Math.max(1, header.rows));
        }

        ArrayList<Response141.BookInfoViewDto> books = item.getData().books;

        // A null list leaves both the large card and the grid as they were.
        if (books != null) {
            // Copying first keeps remove(0) from shrinking the StoreBean's own list, which would
            // otherwise lose one book on every rebind.
            books = new ArrayList<>(books);
            // the first book goes to the large card, the rest to the list
            if (books.size() > 0) {
                // With five books, the first goes to the large card and four go to the grid. An
                // empty list leaves the large card showing its previous book and hands the grid an
                // empty list.
                Response141.BookInfoViewDto bookInfoViewDto = books.remove(0);
                book1Holder.bind(bookInfoViewDto);
            }
            bookAdapter.setData(books);
        }

        // The title binder gets itemClick here, separate from the more-click listener it received
        // in initViews.
        titleHelper.bind(item.getData(), itemClick);
    }

    public StoreA16ViewHolder(Context context, ViewGroup parent, View.OnClickListener itemListener, View.OnClickListener moreListener, View.OnClickListener actionListener) {
        super(context, com.jr.cdxs.ereader.R.layout.store_v3_a16_layout, parent, itemListener, moreListener, actionListener);
    }

    @Override
    public StoreV3A16LayoutBinding createBinding() {
        return StoreV3A16LayoutBinding.bind(itemView);
    }

    public static class BookAdapter extends StoreBookAbstractAdapter<StoreA16ViewHolder.BookHolder> {

        View.OnClickListener clickListener;

        public BookAdapter(Context context, View.OnClickListener itemListener) {
            super(context);
            clickListener = itemListener;
        }

        @NonNull
        @Override
        public BookHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Grid items inflate A15's book layout, so BookHolder binds the same views A15's
            // holder does.
            BookHolder bookHolder = new BookHolder(LayoutInflater.from(context).inflate(com.jr.cdxs.ereader.R.layout.store_v3_a15_book_layout, parent, false));
            bookHolder.itemView.setOnClickListener(clickListener);

            // The holder receives the adapter and its header as they stand when the holder is
            // created.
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
            // The read-count group is hidden at construction and never bound afterwards.
            readNumHelper = new ReadNumHelper(binding.readNumGroup, DimenUtils.dpToPx(8F));
            readNumHelper.setVisible(false);
        }

        @Override
        public void bindData(Response141.BookInfoViewDto item, int position) {
            // Only the href tag is set here, while the large card also stores the book itself;
            // item must be non-null.
            itemView.setTag(R.id.style_click_wrap_data_action, item.href);
            binding.bookCover.setBookInfo(item);
            binding.name.setText(item.title);
        }
    }
}
