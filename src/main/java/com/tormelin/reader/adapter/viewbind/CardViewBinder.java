/*
 * Binds store-index cards of six numbered types onto recycled BaseHolder views, with bindCard
 * choosing the binder from the card type. Nested lists, pagers and grids keep their adapter in the
 * view's plain tag, so the first bind builds the adapter and its listeners and later binds only
 * swap the data. Each bind also stores the current CardData or BookData under
 * StoreIndexAdapter.tagKey. Listeners created on the first bind, and the shared click listener,
 * read that tag, so they always act on the card bound most recently. Horizontal lists report
 * exposure when scrolling stops, and the hot-book pager reports it on each page change.
 */
package com.tormelin.reader.adapter.viewbind;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.media.R;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.azoft.carousellayoutmanager.CarouselLayoutManager;
import com.azoft.carousellayoutmanager.CenterScrollListener;
import com.tormelin.analytics.ExposureTracker;
import com.tormelin.analytics.TrackUtils;
import com.tormelin.beandata.basedata.BookData;
import com.tormelin.beandata.basedata.CardData;
import com.tormelin.commonlib.adapter.BaseAdapter;
import com.tormelin.commonlib.adapter.BaseHolder;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.view.ExpandableHeightGridView;
import com.tormelin.reader.adapter.AbsListAdapter;
import com.tormelin.reader.adapter.AbsPagerAdapter;
import com.tormelin.reader.adapter.HotBookViewAdapter;
import com.tormelin.reader.adapter.StoreBookAdapter;
import com.tormelin.reader.adapter.StoreIndexAdapter;
import com.tormelin.reader.adapter.StoreIndexHotBookAdapter;
import com.tormelin.reader.view.tab.PagerCircleIndicator;
import com.tormelin.reader.view.widget.CarouselTransformer;

import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class CardViewBinder {
    public static int TRUE_HASH = 1231;

    /**
     * Card types 1 to 6 each go to one binder. Any other value binds nothing and leaves the holder
     * as it was.
     */
    public static void bindCard(int cardType, BaseHolder holder, CardData item, View.OnClickListener onClickListener) {
        switch (cardType) {
            case 1: {
                bindGuessLikeCard(holder, item, onClickListener);
            }
            break;
            case 2: {
                bindBookGridCard(holder, item, onClickListener);
            }
            break;
            case 3: {
                bindHotBookPagerCard(holder, item, onClickListener);
            }
            break;
            case 4: {
                bindTitleOnlyCard(holder, item, onClickListener);
            }
            break;
            case 5: {
                bindBookCoverCard(holder, item, onClickListener);
            }
            break;
            case 6: {
                bindExpandableGridCard(holder, item, onClickListener);
            }
            break;
            default:
                break;
        }
    }

    private static void bindGuessLikeCard(BaseHolder holder, final CardData item, View.OnClickListener onClickListener) {
        holder.setText(R.id.title, item.Title);
        View more = holder.getView(com.jr.cdxs.ereader.R.id.more);
        more.setOnClickListener(onClickListener);
        // The "more" view is shown only when the title matches the guess-you-like string, ignoring
        // case.
        more.setVisibility(ResourceExtractor.getString(com.fenberen.pay.base.R.string.guess_you_like).equalsIgnoreCase(item.Title) ? View.VISIBLE : View.GONE);

        View bookList = holder.getView(com.jr.cdxs.ereader.R.id.book_list);
        if (bookList instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) bookList;

            // The card is tagged before the adapter check, so the scroll listener that was added
            // once still reports the card bound now.
            recyclerView.setTag(StoreIndexAdapter.tagKey, item);
            // The plain tag holds the cached adapter. When it is present, only the book list is
            // replaced.
            Object adapter = recyclerView.getTag();
            if (adapter instanceof BaseAdapter) {
                BaseAdapter<BookData> bookAdapter = (BaseAdapter<BookData>) adapter;
                bookAdapter.setDataList(item.Data);
            } else {
                BaseAdapter<BookData> bookAdapter = createGuessLikeAdapter(onClickListener);
                recyclerView.setLayoutManager(new LinearLayoutManager(holder.getContext(), LinearLayoutManager.HORIZONTAL, false));
                recyclerView.setAdapter(bookAdapter);
                bookAdapter.setDataList(item.Data);
                recyclerView.setTag(bookAdapter);

                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            // Exposure reads the title from the tag at idle time and does not use
                            // the captured item, so recycled views report their current card.
                            ExposureTracker.postExposure(recyclerView,
                                    TrackUtils.buildPositionModule(30010200L, ((CardData) recyclerView.getTag(StoreIndexAdapter.tagKey)).Title));
                        }
                    }
                });
            }
        }
    }

    private static void bindBookGridCard(BaseHolder holder, final CardData item, View.OnClickListener onClickListener) {
        holder.setText(R.id.title, item.Title);
        View bookList = holder.getView(com.jr.cdxs.ereader.R.id.book_list);
        if (bookList instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) bookList;
            recyclerView.setTag(StoreIndexAdapter.tagKey, item);

            Object adapter = recyclerView.getTag();
            if (adapter instanceof BaseAdapter) {
                BaseAdapter<BookData> bookAdapter = (BaseAdapter<BookData>) adapter;
                bookAdapter.setDataList(item.Data);
            } else {
                BaseAdapter<BookData> bookAdapter = createBestSellAdapter(onClickListener);
                // A horizontal GridLayoutManager with span count 3 lays the books out in three
                // rows that scroll sideways.
                recyclerView.setLayoutManager(new GridLayoutManager(holder.getContext(), 3, RecyclerView.HORIZONTAL, false));
                recyclerView.setAdapter(bookAdapter);
                bookAdapter.setDataList(item.Data);
                recyclerView.setTag(bookAdapter);

                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            ExposureTracker.postExposure(recyclerView,
                                    TrackUtils.buildPositionModule(30010300L, ((CardData) recyclerView.getTag(StoreIndexAdapter.tagKey)).Title));
                        }
                    }
                });
            }
        }
    }

    private static void bindHotBookPagerCard(BaseHolder holder, final CardData cardData, View.OnClickListener onClickListener) {
        holder.setText(R.id.title, cardData.Title);
        holder.setText(com.jr.cdxs.ereader.R.id.more, cardData.MoreText);
        holder.setVisibility(com.jr.cdxs.ereader.R.id.more, !TextUtils.isEmpty(cardData.MoreText) ? View.VISIBLE : View.GONE);
        holder.setTag(com.jr.cdxs.ereader.R.id.more, StoreIndexAdapter.tagKey, cardData);
        holder.setOnClickListener(com.jr.cdxs.ereader.R.id.more, onClickListener);

        holder.getView(com.jr.cdxs.ereader.R.id.bg_view);

        ViewPager pager = (ViewPager) holder.getView(com.jr.cdxs.ereader.R.id.book_list);

        MagicIndicator indicator = (MagicIndicator) holder.getView(com.jr.cdxs.ereader.R.id.indicator);
        bindPageIndicator(holder.getContext(), indicator, cardData);

        HotBookViewAdapter pagerAdapter = null;
        // The card goes under tagKey while the adapter sits in the plain tag. A null plain tag
        // therefore marks the first bind of this pager.
        pager.setTag(StoreIndexAdapter.tagKey, cardData);
        if (pager.getTag() == null) {
            pagerAdapter = new HotBookViewAdapter();
            // Item clicks are forwarded to the shared listener with the clicked book tagged on the
            // target view, so the listener can tell which book was clicked.
            pagerAdapter.setOnItemClickListener(new AbsPagerAdapter.ItemClickListener<BookData>() {
                @Override
                public void onItemClick(View target, BookData str) {
                    if (onClickListener != null) {
                        target.setTag(StoreIndexAdapter.tagKey, str);
                        onClickListener.onClick(target);
                    }
                }
            });
            pager.setAdapter(pagerAdapter);

            pager.setOffscreenPageLimit(5);
            // The adapter also serves as the page transformer.
            pager.setPageTransformer(false, pagerAdapter);

            final HotBookViewAdapter finalPagerAdapter = pagerAdapter;
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    CardData boundCard = (CardData) pager.getTag(StoreIndexAdapter.tagKey);
                    ExposureTracker.postExposure(pager, TrackUtils.buildPositionModule(30010402L, boundCard.Title));
                    // Folds the pager position back into the real book range, so with 5 real books
                    // position 12 maps to 2, which drives the indicator and the details text.
                    int realPosition = position % finalPagerAdapter.getRealCount();

                    indicator.onPageSelected(realPosition);
                    indicator.onPageScrolled(realPosition, 0, 0);

                    try {
                        List<BookData> items = finalPagerAdapter.getPageBooks(realPosition);
                        // When the page has no books of its own, the card's book at the same real
                        // index is used.
                        BookData book = items.isEmpty() ? boundCard.Data.get(realPosition) : items.get(0);
                        holder.setText(com.jr.cdxs.ereader.R.id.book_name, book.Name);
                        holder.setText(com.jr.cdxs.ereader.R.id.author_name, book.Author);
                        holder.setText(com.jr.cdxs.ereader.R.id.score_tv, book.score);
                        try {
                            MaterialRatingBar ratingBar = (MaterialRatingBar) holder.getView(com.jr.cdxs.ereader.R.id.rating);
                            // A score that cannot be parsed as a float falls back to a full 5-star
                            // rating. Any other failure, such as an index out of range, is
                            // swallowed and leaves the details text unchanged.
                            ratingBar.setRating(Float.parseFloat(book.score));
                        } catch (Throwable e) {
                            MaterialRatingBar ratingBar = (MaterialRatingBar) holder.getView(com.jr.cdxs.ereader.R.id.rating);
                            ratingBar.setRating(5);
                        }

                    } catch (Throwable ignore) {
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            pager.setTag(pagerAdapter);

            final HotBookViewAdapter finalPagerAdapter1 = pagerAdapter;
            final int size = cardData.Data.size();
            if (size > 0) {
                // Posted so the starting page is set after the pager is attached and laid out.
                pager.post(new Runnable() {
                    @Override
                    public void run() {
                        if (size > 0) {
                            // Starts near the middle of the list. With 5 books, (5+1)/2-1 = 2,
                            // which is used as is, or multiplied to 19998 when the adapter loops
                            // so the user can scroll both ways.
                            pager.setCurrentItem(((size + 1) / 2 - 1) * (finalPagerAdapter1.isLoop() ? 9999 : 1));
                        }
                    }
                });
            }
        } else if (pager.getTag() instanceof HotBookViewAdapter) {
            // If the plain tag holds something else, pagerAdapter stays null and the data and
            // details below are not refreshed.
            pagerAdapter = (HotBookViewAdapter) pager.getTag();
        }

        if (pagerAdapter != null) {
            pagerAdapter.setBookList(cardData.Data);
            int currentItem = pager.getCurrentItem();
            try {
                // Shows the book for the page currently selected. A real count of zero throws on
                // the modulo and is swallowed by the catch.
                BookData book = cardData.Data.get(currentItem % pagerAdapter.getRealCount());
                holder.setText(com.jr.cdxs.ereader.R.id.book_name, book.Name);
                holder.setText(com.jr.cdxs.ereader.R.id.author_name, book.Author);
                holder.setText(com.jr.cdxs.ereader.R.id.score_tv, book.score);
                try {
                    MaterialRatingBar ratingBar = (MaterialRatingBar) holder.getView(com.jr.cdxs.ereader.R.id.rating);
                    ratingBar.setRating(Float.parseFloat(book.score));
                } catch (Throwable e) {
                    MaterialRatingBar ratingBar = (MaterialRatingBar) holder.getView(com.jr.cdxs.ereader.R.id.rating);
                    ratingBar.setRating(5);
                }

            } catch (Throwable ignore) {
            }
        }
    }

    private static void bindTitleOnlyCard(BaseHolder holder, final CardData item, View.OnClickListener onClickListener) {
        holder.setText(R.id.title, item.Title);
        bindMoreLink(holder, item, onClickListener);
    }

    private static void bindBookCoverCard(BaseHolder holder, final CardData item, View.OnClickListener onClickListener) {
        try {
            // An empty book list throws here, and the catch skips the whole bind.
            final BookData book = item.Data.get(0);
            holder.getRoot().setTag(StoreIndexAdapter.tagKey, book);
            holder.getRoot().setOnClickListener(onClickListener);
            holder.getRoot().setTag(com.fenberen.pay.base.R.id.style_click_track_position, book.trackPosition);
            holder.loadImage(com.jr.cdxs.ereader.R.id.cover, com.fenberen.pay.base.R.drawable.default_book_cover, book.Cover);
            holder.setText(com.jr.cdxs.ereader.R.id.book_name, book.Name);
            holder.setText(com.jr.cdxs.ereader.R.id.desc, book.Introduction);
            holder.setText(com.jr.cdxs.ereader.R.id.author, book.Author);

            // Shows only the type_N view that matches cardType 1 to 4, so cardType 2 shows type_2.
            // A cardType of zero or less, or above 4, hides all four views, and views missing from
            // the layout are skipped.
            for (int i = 0; i < 4; i++) {
                View v = holder.getViewByName("type_" + (i + 1));
                if (v != null) {
                    if (book.cardType > 0) {
                        if (i + 1 == book.cardType) {
                            v.setVisibility(View.VISIBLE);
                        } else {
                            v.setVisibility(View.GONE);
                        }
                    } else {
                        v.setVisibility(View.GONE);
                    }
                }
            }

            if (book.cardType == 1) {
                holder.setText(com.jr.cdxs.ereader.R.id.type_1_tv, book.category);
            } else if (book.cardType == 2) {
                // Shows the score with its count, for example "4.5(120)".
                holder.setText(com.jr.cdxs.ereader.R.id.type_2_comment_info, book.score + "(" + book.scoreNumber + ")");
            }
        } catch (Throwable ignore) {
        }
    }

    private static void bindExpandableGridCard(BaseHolder holder, CardData cardData, View.OnClickListener onClickListener) {
        holder.setText(R.id.title, cardData.Title);
        bindMoreLink(holder, cardData, onClickListener);

        ExpandableHeightGridView gridView = (ExpandableHeightGridView) holder.getView(com.jr.cdxs.ereader.R.id.book_list);
        AbsListAdapter<BookData> adapter;
        // The adapter is cached in the grid's tag and reused on later binds.
        if (gridView.getTag() == null) {
            adapter = new StoreBookAdapter(holder.getContext(), onClickListener);
            gridView.setTag(adapter);
        } else {
            adapter = (StoreBookAdapter) gridView.getTag();
        }
        if (cardData.Data.size() > 4) { // 限制书籍数量为4本
            // Removes items from the end of the card's own list, so 7 books lose indices 6, 5 and
            // 4. The trim therefore persists in the CardData.
            for (int index = cardData.Data.size() - 1; index >= 4; index--) {
                cardData.Data.remove(index);
            }
        }
        gridView.setAdapter(adapter);
        adapter.setItems(cardData.Data);
    }

    private static StoreIndexHotBookAdapter createCarouselAdapter(RecyclerView recyclerView, CarouselLayoutManager.OnCenterItemSelectionListener onCenterItemSelectionListener) {
        final CarouselTransformer transformer = new CarouselTransformer();

        final CarouselLayoutManager layoutManager = new CarouselLayoutManager(0, true);
        layoutManager.setPostLayoutListener(transformer);
        recyclerView.setLayoutManager(layoutManager);

        layoutManager.addOnItemSelectionListener(onCenterItemSelectionListener);

        StoreIndexHotBookAdapter bookListAdapter = new StoreIndexHotBookAdapter();

        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(new CenterScrollListener());
        layoutManager.setMaxVisibleItems(2);
        return bookListAdapter;
    }

    private static void bindPageIndicator(Context context, MagicIndicator magicIndicator, CardData cardData) {
        // The navigator is built once and cached in the tag. Later binds only update the circle
        // count to the current number of books.
        if (magicIndicator.getTag() == null) {
            PagerCircleIndicator circleNavigator = new PagerCircleIndicator(context);
            circleNavigator.setCircleCount(cardData.Data.size());
            circleNavigator.setRadius(DimenUtils.dpToPx(1.5f));
            circleNavigator.setCircleSpacing(DimenUtils.dpToPx(6.0f));
            circleNavigator.setChoiceColor(ResourceExtractor.getColor(com.fenberen.pay.base.R.color.main_color));
            circleNavigator.setUnChoiceColor(Color.parseColor("#858585"));
            magicIndicator.setNavigator(circleNavigator);
            magicIndicator.setTag(circleNavigator);
        } else {
            if (magicIndicator.getTag() instanceof PagerCircleIndicator) {
                ((PagerCircleIndicator) magicIndicator.getTag()).setCircleCount(cardData.Data.size());
            }
        }
    }

    private static BaseAdapter<BookData> createBestSellAdapter(View.OnClickListener itemClick) {
        BaseAdapter<BookData> adapter = new BaseAdapter<BookData>(null,
                com.jr.cdxs.ereader.R.layout.store_index_best_sell_book_layout) {
            @Override
            protected void onBindItem(BaseHolder holder, BookData item, int pos) {
                // Tags the row with its book so the shared click listener knows which book was
                // tapped.
                holder.getRoot().setTag(StoreIndexAdapter.tagKey, item);
                holder.getRoot().setTag(com.fenberen.pay.base.R.id.style_click_track_position, item.trackPosition);
                // Ranks start at 1, so position 0 shows "01" with drawable "search_hot_no1", and
                // position 3 shows "04" with "search_hot_no_other".
                int index = pos + 1;

                String rankValue = index < 4 ? String.valueOf(index) : "_other";

                String s = new StringBuffer("search_hot_no")
                        .append(rankValue).toString();
                int id = holder.getContext().getResources().getIdentifier(s, "drawable", holder.getContext().getPackageName());
                if (id != -1) {
                    holder.setImageResource(com.jr.cdxs.ereader.R.id.rank_group, id);
                }

                holder.setText(com.jr.cdxs.ereader.R.id.rank_tv, index < 10 ? "0" + index : String.valueOf(index));
                holder.loadImage(com.jr.cdxs.ereader.R.id.book_cover, com.fenberen.pay.base.R.drawable.default_book_cover, item.Cover);
                holder.setText(com.jr.cdxs.ereader.R.id.book_name, item.Name);
                holder.setText(com.jr.cdxs.ereader.R.id.type, item.category);
                holder.setText(com.jr.cdxs.ereader.R.id.author, item.Author);
            }
        };

        adapter.setItemClickListener(itemClick);
        return adapter;
    }

    private static BaseAdapter<BookData> createGuessLikeAdapter(View.OnClickListener itemClick) {
        BaseAdapter<BookData> adapter = new BaseAdapter<BookData>(null,
                com.jr.cdxs.ereader.R.layout.store_index_guess_like_book_layout) {
            @Override
            protected void onBindItem(BaseHolder holder, BookData item, int pos) {
                // Tags the row with its book and track position, so the shared click listener can
                // identify it.
                holder.getRoot().setTag(StoreIndexAdapter.tagKey, item);
                holder.getRoot().setTag(com.fenberen.pay.base.R.id.style_click_track_position, item.trackPosition);
                holder.loadImage(com.jr.cdxs.ereader.R.id.book_cover, com.fenberen.pay.base.R.drawable.default_book_cover, item.Cover);
                holder.setText(com.jr.cdxs.ereader.R.id.book_name, item.Name);
            }
        };

        adapter.setItemClickListener(itemClick);
        return adapter;
    }

    private static void bindMoreLink(BaseHolder holder, final CardData cardData, View.OnClickListener onClickListener) {
        // 更多
        TextView tvMore = (TextView) holder.getView(com.jr.cdxs.ereader.R.id.more);
        // Layouts without a "more" view are skipped.
        if (tvMore != null) {
            // Hidden when MoreText is empty. The card is tagged on the view so the click handler
            // knows which card's "more" was tapped.
            tvMore.setVisibility(TextUtils.isEmpty(cardData.MoreText) ? View.GONE : View.VISIBLE);
            tvMore.setText(cardData.MoreText);
            tvMore.setTag(StoreIndexAdapter.tagKey, cardData);
            tvMore.setOnClickListener(onClickListener);
        }
    }

}
