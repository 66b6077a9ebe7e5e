/*
 * Renders one bookstore card that pages its books four at a time in a horizontal ViewPager2, with
 * a title row, an optional see-more button and a page indicator. initViews builds the page
 * adapter, title binder, indicator and click handlers once. bind then splits the card's book list
 * into page lists and hands them to the page adapter and, after a post, to the indicator, so a
 * page change can select its indicator entry by the page list itself. The view type decides the
 * mode: TYPE_A10 shows one page with no read counts and no indicator, while any other type shows
 * every page with read counts. Each page holder fills one large slot and three small ones, and
 * reads the read-count switch from the shared page adapter at bind time.
 */
package com.tormelin.reader.bookstore.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.bookstore.Response140;
import com.tormelin.beandata.bookstore.Response141;
import com.tormelin.bookread.text.readfile.SimpleHGapItemDecorator;
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;
import com.tormelin.commonlib.common.ActionClickHelper;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.component.core.CDComponent;
import com.tormelin.reader.bookstore.StoreBean;
import com.tormelin.reader.bookstore.StoreTagAdapter;
import com.tormelin.reader.bookstore.ReadNumHelper;
import com.tormelin.reader.bookstore.StoreTitleBinder;
import com.tormelin.reader.bookstore.StoreViewHolderFactory;
import com.tormelin.reader.fragment.StoreNormalFragment;
import com.tormelin.reader.view.StoreBookCoverView;

import java.util.ArrayList;
import java.util.List;

import reader.changdu.com.reader.databinding.StoreV3A10LayoutBinding;

public class StoreA10ViewHolder extends StoreBaseViewHolder<StoreV3A10LayoutBinding> {
    BookPageAdapter bookPageAdapter;
    StoreTitleBinder titleHolder;
    StoreS5ViewHolder.IndicatorAdapter indicatorAdapter;
    public RecyclerView.LayoutManager layoutManager;
    /**
     * Holds the last non-null header bound; bind overwrites it only when the new item has a
     * header.
     */
    Response141.BookListHeaderInfoDto headerInfo;

    public StoreA10ViewHolder(Context context, ViewGroup parent, View.OnClickListener clickListener, View.OnClickListener moreClick,View.OnClickListener actionClickListener) {
        super(context, com.jr.cdxs.ereader.R.layout.store_v3_a10_layout, parent, clickListener, moreClick,actionClickListener);
    }

    /**
     * Sends a more tap on the title row to the callback, with the title binder's book list view;
     * does nothing if the callback holder or the object it refers to is null.
     */
    private void onMoreClick(View view) {
        if (moreClickCallback != null && moreClickCallback.get() != null) {
            moreClickCallback.get().onMoreClick(titleHolder.getBookListView());
        }
    }

    @Override
    public StoreV3A10LayoutBinding createBinding() {
        return StoreV3A10LayoutBinding.bind(itemView);
    }

    @Override
    protected void initViews() {
        // Gives the card a solid white background with 10 dp corners.
        int radius = DimenUtils.dpToPx(10f);
        GradientDrawable bgDrawable = DrawableUtils.createSolidDrawable(getContext(), Color.WHITE,radius);
        binding.bgView.setBackground(bgDrawable);
        // The page adapter gets the channel known at this point; setChannel keeps it in step
        // afterwards.
        bookPageAdapter = new BookPageAdapter(CDComponent.context, actionClickListener);
        bookPageAdapter.setChannel(channel);
        binding.bookPagerList.setAdapter(bookPageAdapter);
        binding.bookPagerList.setOrientation(RecyclerView.HORIZONTAL);

        titleHolder = new StoreTitleBinder(binding.titleGroup.getRoot(),moreClickListener);
        // The binder is built with the outer more listener, and onMoreClick is then set as its
        // more-tap handler.
        titleHolder.setOnMoreClickListener(this::onMoreClick);

        indicatorAdapter = new StoreS5ViewHolder.IndicatorAdapter(getContext());
        binding.indicator.setAdapter(indicatorAdapter);
        // Lays the indicator dots out in a horizontal row with a 3 dp gap from the decorator.
        binding.indicator.addItemDecoration(new SimpleHGapItemDecorator(0, DimenUtils.dpToPx(3f), 0));
        binding.indicator.setLayoutManager(new LinearLayoutManager(CDComponent.context, RecyclerView.HORIZONTAL, false));

        // 翻页监听
        binding.bookPagerList.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // The selected entry is the page's own list object, the same instance that bind
                // passes to the indicator inside pages.
                List<Response141.BookInfoViewDto> pageData = bookPageAdapter.getItem(position);
                indicatorAdapter.setSelectedItem(pageData);
                indicatorAdapter.notifyDataSetChanged();
            }
        });

        // 70/4f gives a 17.5 dp corner radius for the outlined button, which has a 1 dp stroke and
        // a transparent fill.
        int roundRadius = DimenUtils.dpToPx(70/4f);
        GradientDrawable s = DrawableUtils.createStrokeDrawable(
                getContext(),Color.TRANSPARENT,Color.parseColor("#26ff2122"),DimenUtils.dpToPx(1f),roundRadius);
        binding.btnGroup.seeMore.setBackground(s);

        binding.btnGroup.seeMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops taps on the same view id that come within 1000 ms of each other.
                if(!ClickUtils.isValidClick(v.getId(), 1 * 1000)) return;
                // The header comes from the view tag set in bind, so a button that was never bound
                // to a header does nothing.
                Object data = v.getTag(R.id.style_click_wrap_data);
                if(data instanceof Response141.BookListHeaderInfoDto) {
                    Response141.BookListHeaderInfoDto info = (Response141.BookListHeaderInfoDto) data;
                    ActionClickHelper.performAction(v,info.buttonHref);
                }
            }
        });
    }

    @Override
    public void setChannel(Response140.ChannelDto channelDto) {
        // The adapter is null until initViews runs, so the channel is forwarded only once the
        // adapter exists.
        super.setChannel(channelDto);
        if (bookPageAdapter != null) {
            bookPageAdapter.setChannel(channelDto);
        }
    }

    @Override
    public void bind(StoreBean data, int position) {
        // A null header leaves the button group as it was and keeps the old headerInfo field, but
        // the adapter still receives the null header below.
        Response141.BookListHeaderInfoDto headerInfo = data.getData().header;
        if (headerInfo != null) {
            this.headerInfo = headerInfo;
            // The button shows only for view type TYPE_A10 with non-empty buttonText.
            boolean canEnableButton = getItemViewType() == StoreViewHolderFactory.TYPE_A10 && !TextUtils.isEmpty(headerInfo.buttonText);
            binding.btnGroup.getRoot().setVisibility(canEnableButton?View.VISIBLE:View.GONE);
            if(canEnableButton) {
                binding.btnGroup.seeMore.setText(headerInfo.buttonText);
                binding.btnGroup.seeMore.setTag(R.id.style_click_wrap_data,headerInfo);
                NdAction.bindTrackPosition(binding.btnGroup.seeMore,headerInfo.buttonHref);
            }
        }

        titleHolder.bind(data.getData(), channel);

        // Each page is a subList view of books, not a copy; when books is null, pages stays empty
        // and there is nothing to page.
        List<List<Response141.BookInfoViewDto>> pages = new ArrayList<>();
        if (data.getData().books != null) {
            int pageCount = 1; // 金刚位默认给一页
            int bookCount = data.getData().books.size();
            // Outside TYPE_A10 the page count is a ceiling division: 9 books give (8 / 4) + 1 = 3
            // pages, split as 0–4, 4–8 and 8–9. With 0 books, -1 / 4 truncates to 0, so one empty
            // page is still made.
            if(getItemViewType() != StoreViewHolderFactory.TYPE_A10) {
                pageCount = ((bookCount - 1) / BookViewHolder.BOOKS_PER_COUNT) + 1;
            }
            for (int i = 0; i < pageCount; i++) {
                int start = i * BookViewHolder.BOOKS_PER_COUNT;
                // end is clamped to bookCount so the last page holds the remainder. For TYPE_A10
                // with 2 books the single page is 0–2, and with more than 4 books only the first
                // four appear.
                int end = Math.min((i + 1) * BookViewHolder.BOOKS_PER_COUNT, bookCount);
                List<Response141.BookInfoViewDto> items = data.getData().books.subList(start, end);
                pages.add(items);
            }
        }


        // Read counts show for every type except TYPE_A10; the slot holders read this flag each
        // time they bind.
        bookPageAdapter.setShowReadNum(getItemViewType()!=StoreViewHolderFactory.TYPE_A10);
        bookPageAdapter.setHeader(headerInfo);
        bookPageAdapter.setDataList(pages);

        // The indicator appears only outside TYPE_A10 and only with at least two pages: 5 books
        // give 2 pages and show it, while 4 books give 1 page and hide it.
        boolean visible = getItemViewType()!=StoreViewHolderFactory.TYPE_A10 && pages.size()>1;
        binding.indicator.setVisibility(visible?View.VISIBLE:View.GONE);
        if(visible) {
            // Indicator data is set in a task posted to the view, and that task skips the update
            // if binding is null by the time it runs.
            binding.indicator.post(() -> {
                if (binding != null) {
                    indicatorAdapter.setDataList(pages);
                }
            });
        }
    }

    /**
     * Adapter whose items are pages, each a list of up to BOOKS_PER_COUNT books. It also carries
     * the channel, header and read-count switch for its slot holders.
     */
    public class BookPageAdapter extends AbsRecycleViewAdapter<List<Response141.BookInfoViewDto>, BookPageAdapter.BookPageHolder> {
        protected Response141.BookListHeaderInfoDto header;
        protected Response140.ChannelDto channel;
        View.OnClickListener actionClickListener;

        public BookPageAdapter(Context context,View.OnClickListener actionClickListener) {
            super(context);
            this.actionClickListener = actionClickListener;
        }

        @Override
        @NonNull
        public BookPageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each page inflates one layout that holds the four slots book_1 to book_4.
            View view = LayoutInflater.from(parent.getContext()).inflate(com.jr.cdxs.ereader.R.layout.layout_book_store_a10_item, parent, false);
            return new BookPageHolder(view, this);
        }

        public boolean isShowReadNum() {
            return showReadNum;
        }

        public void setChannel(Response140.ChannelDto channel) {
            this.channel = channel;
        }

        public void setHeader(Response141.BookListHeaderInfoDto headerInfo) {
            this.header = headerInfo;
        }

        public void setShowReadNum(boolean showReadNum) {
            this.showReadNum = showReadNum;
        }

        /**
         * Each slot holder reads this at bind time; the outer bind sets it before it sets the data
         * list.
         */
        public boolean showReadNum;

        /**
         * Binds one page into four fixed slots, one large and three small.
         */
        public class BookPageHolder extends AbsRecycleViewHolder<List<Response141.BookInfoViewDto>> {
            public Book1ViewHolder book1Holder;
            public BookViewHolder book2Holder;
            public BookViewHolder book3Holder;
            public BookViewHolder book4Holder;

            public BookPageHolder(View view, BookPageAdapter bookPageAdapter) {
                super(view);

                book1Holder = new Book1ViewHolder(view.findViewById(com.jr.cdxs.ereader.R.id.book_1), bookPageAdapter);
                // All four slots share the outer actionClickListener; the tags on each slot's item
                // view carry the book that slot shows.
                book1Holder.itemView.setOnClickListener(actionClickListener);

                book2Holder = new BookViewHolder(view.findViewById(com.jr.cdxs.ereader.R.id.book_2), bookPageAdapter);
                book2Holder.itemView.setOnClickListener(actionClickListener);

                book3Holder = new BookViewHolder(view.findViewById(com.jr.cdxs.ereader.R.id.book_3), bookPageAdapter);
                book3Holder.itemView.setOnClickListener(actionClickListener);

                book4Holder = new BookViewHolder(view.findViewById(com.jr.cdxs.ereader.R.id.book_4), bookPageAdapter);
                book4Holder.itemView.setOnClickListener(actionClickListener);
            }

            @Override
            public void bind(List<Response141.BookInfoViewDto> data, int position) {
                int bookCount = data.size();
                // An empty page hides the first slot instead of binding it, because its bind
                // takes no null.
                book1Holder.itemView.setVisibility(bookCount > 0 ? View.VISIBLE : View.INVISIBLE);
                if (bookCount > 0) {
                    book1Holder.bind(data.get(0), 0);
                }

                // A missing book is passed as null, and BookViewHolder then hides the slot with
                // INVISIBLE. With 2 books, slots 3 and 4 go blank but keep their space.
                book2Holder.bind(bookCount > 1 ? data.get(1) : null, 0);

                // The wrap-data tag is rewritten on every bind, null included, so a recycled page
                // holder never keeps a book from an earlier page on an empty slot.
                book2Holder.itemView.setTag(R.id.style_click_wrap_data,bookCount > 1 ? data.get(1) : null);

                book3Holder.bind(bookCount > 2 ? data.get(2) : null, 0);
                book3Holder.itemView.setTag(R.id.style_click_wrap_data,bookCount > 2 ? data.get(2) : null);
                book4Holder.bind(bookCount > 3 ? data.get(3) : null, 0);
                book4Holder.itemView.setTag(R.id.style_click_wrap_data,bookCount > 3 ? data.get(3) : null);
            }
        }
    }

    /**
     * Large first slot with cover, name, author, intro, tags and read count. Its bind needs a
     * non-null book, and BookPageHolder calls it only when the page has one.
     */
    public class Book1ViewHolder extends AbsRecycleViewHolder<Response141.BookInfoViewDto> {
        StoreBookCoverView cover;
        TextView authorView, nameView, introView;
        ReadNumHelper readNumHolder;
        RecyclerView tagList;
        StoreTagAdapter tagAdapter;
        BookPageAdapter adapter;

        public Book1ViewHolder(View view, BookPageAdapter bookPageAdapter) {
            super(view);
            Context context = view.getContext();
            cover = view.findViewById(com.jr.cdxs.ereader.R.id.cover);
            authorView = view.findViewById(com.jr.cdxs.ereader.R.id.author);
            nameView = view.findViewById(com.jr.cdxs.ereader.R.id.name);
            introView = view.findViewById(com.jr.cdxs.ereader.R.id.msg);
            tagList = view.findViewById(com.jr.cdxs.ereader.R.id.tags);
            readNumHolder = new ReadNumHelper(view.findViewById(com.jr.cdxs.ereader.R.id.read_num_group));
            adapter = bookPageAdapter;

            tagAdapter = new StoreTagAdapter(view.getContext());
            tagAdapter.bindRecyclerView(tagList);
        }

        @Override
        public void bind(Response141.BookInfoViewDto data, int position) {
            if( data != null) itemView.setTag(R.id.style_click_track_position, data.trackPosition);
            readNumHolder.bind(data);
            // Read-count visibility is read from the shared page adapter on every bind, so a mode
            // change shows when the page is bound again.
            readNumHolder.setShowReadNum(adapter.isShowReadNum());
            cover.bind(data);
            nameView.setText(data.title);
            introView.setText(data.introduce);
            authorView.setText(data.author);
            tagAdapter.setItems(data.tags);
            // Stores the book and its href as tags on the slot view for the shared click listener.
            itemView.setTag(R.id.style_click_wrap_data,data);
            itemView.setTag(R.id.style_click_wrap_data_action,data.href);
        }
    }

    /**
     * Small slot with cover, name, tags and read count; a null book turns it into an invisible
     * placeholder.
     */
    public class BookViewHolder extends AbsRecycleViewHolder<Response141.BookInfoViewDto> {
        /**
         * Four books per page, which matches the four slots in BookPageHolder and the page split
         * in bind.
         */
        public static final int BOOKS_PER_COUNT = 4;

        StoreBookCoverView cover;
        ReadNumHelper readNumHolder;
        TextView nameView;
        BookPageAdapter adapter;

        private RecyclerView tagList;
        private StoreTagAdapter tagAdapter;

        public BookViewHolder(View view, BookPageAdapter bookPageAdapter) {
            super(view);
            Context context = view.getContext();
            cover = view.findViewById(com.jr.cdxs.ereader.R.id.cover);
            nameView = view.findViewById(com.jr.cdxs.ereader.R.id.name);
            readNumHolder = new ReadNumHelper(view.findViewById(com.jr.cdxs.ereader.R.id.read_num_group));
            adapter = bookPageAdapter;

            tagList = view.findViewById(com.jr.cdxs.ereader.R.id.book_tags);
            tagAdapter = new StoreTagAdapter(context);
            tagAdapter.bindRecyclerView(tagList);
        }

        @Override
        public void bind(Response141.BookInfoViewDto data, int position) {
            boolean isPlaceholder = (data == null);
            // INVISIBLE rather than GONE keeps the slot's width, so placeholders hold the row's
            // spacing.
            itemView.setVisibility(isPlaceholder ? View.INVISIBLE : View.VISIBLE);
            if (data != null) itemView.setTag(R.id.style_click_track_position, data.trackPosition);

            // A placeholder leaves its text and cover from the last book; they stay set but are
            // not shown.
            if (!isPlaceholder) {
                readNumHolder.bind(data);
                readNumHolder.setShowReadNum(adapter.isShowReadNum());
                cover.bind(data);
                nameView.setText(data.title);
                // Tags show only when the list is non-null and non-empty; otherwise the tag row is
                // removed with GONE.
                boolean tagVisible = data.tags!=null && !data.tags.isEmpty();
                if(tagVisible) {
                    tagAdapter.setItems(data.tags);
                    tagList.setVisibility(View.VISIBLE);
                }else {
                    tagList.setVisibility(View.GONE);
                }
                itemView.setTag(R.id.style_click_wrap_data_action,data.href);
            }
        }
    }
}
