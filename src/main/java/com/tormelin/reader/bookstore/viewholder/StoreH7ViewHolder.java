/*
 * Shows a horizontally paged, looping carousel of book covers, and below it the title,
 * introduction and opening chapter text of whichever book the pager rests on. BookPageAdapter
 * creates the pages and is also the pager's transformer, shrinking and shifting the neighbouring
 * covers so they sit beside the centred one. When a scroll settles, the page-change callback
 * stores the position in the bound StoreBean and posts bindBookData. bindBookData cancels any
 * chapter-text task left from the previous book and, for end-chapter books, starts a new one whose
 * result arrives in showReadText. bind relies on bookAdapter having been created in initViews.
 */
package com.tormelin.reader.bookstore.viewholder;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.math.MathUtils;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.bookstore.Response140;
import com.tormelin.beandata.bookstore.Response141;
import com.tormelin.beandata.readend.Response145;
import com.tormelin.bookread.util.ReaderUtils;
import com.tormelin.commonlib.common.ActionClickHelper;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.net.utils.NetExecutors;
import com.tormelin.reader.bookstore.StoreBookAbstractAdapter;
import com.tormelin.reader.bookstore.StoreBookAbstractViewHolder;
import com.tormelin.reader.bookstore.StoreTagAdapter;
import com.tormelin.reader.bookstore.ChapterTextTask;
import com.tormelin.reader.bookstore.StoreBean;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import reader.changdu.com.reader.databinding.StoreV3H7LayoutBinding;
import reader.changdu.com.reader.databinding.StoreV3H7LitemLayoutBinding;

public class StoreH7ViewHolder extends StoreBaseViewHolder<StoreV3H7LayoutBinding> {

    /**
     * Serves both as the page adapter and as the ViewPager2 page transformer, so page creation and
     * page geometry live together; clicks on any page go to the actionClick passed in.
     */
    public class BookPageAdapter extends StoreBookAbstractAdapter<BookPageAdapter.BookPageHolder> implements ViewPager2.PageTransformer {

        public class BookPageHolder extends StoreBookAbstractViewHolder {
            private BookPageAdapter pageAdapter;
            private StoreV3H7LitemLayoutBinding binding;
            StoreTagAdapter tagAdapter;

            public BookPageHolder(View itemView, BookPageAdapter adapter) {
                super(itemView);
                this.pageAdapter = adapter;
                this.binding = StoreV3H7LitemLayoutBinding.bind(itemView);
            }

            @Override
            public void bind(Response141.BookInfoViewDto data, int position) {
                // Only the cover is bound per page; title, introduction and chapter text are shown
                // once, for the settled page, by bindBookData.
                binding.cover.bindData(data);
            }
        }

        View.OnClickListener actionClick;

        public BookPageAdapter(Context context, View.OnClickListener actionClick) {
            super(context);
            this.actionClick = actionClick;
        }

        @NonNull
        @Override
        public BookPageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(context).inflate(com.jr.cdxs.ereader.R.layout.store_v3_h7_litem_layout, parent, false);
            BookPageHolder dim = new BookPageHolder(item, this);
            item.setOnClickListener(actionClick);
            // transformPage lays out each page's cover through the holder kept on it.
            item.setTag(R.id.style_view_holder, dim);
            dim.applyStyle(style);
            dim.applyTheme(theme);
            return dim;
        }

        @Override
        public void transformPage(@NonNull View page, float position) {
            try {
                BookPageHolder binding = (BookPageHolder) page.getTag(R.id.style_view_holder);
                // Views without a holder tag are left untouched.
                if (binding == null) return;
                View parentVG = (View) page.getParent();
                // Falls back to the screen width when the parent has not been measured yet (width
                // 0), so a transform that runs before layout still has a width to spread the pages
                // over.
                float parentWidth = parentVG.getWidth() > 0 ? parentVG.getWidth() : Resources.getSystem().getDisplayMetrics().widthPixels;
                // A pivot on the bottom edge keeps every cover bottom-aligned while it shrinks.
                binding.binding.cover.setPivotY(binding.binding.cover.getHeight());
                // Scale falls linearly from 1 at the centre to 0.88 one page away and stays at
                // 0.88 further out; for example position 0.5 gives 1 - 0.06 = 0.94.
                float scale = Math.abs(position) > 1 ? 0.88f : 1 - 0.12f * Math.abs(position);
                binding.binding.cover.setScaleY(Math.min(1f, scale));
                // The horizontal pivot follows position: 0 pivots at the cover's centre, 0.5 or
                // more at its left edge and -0.5 or less at its right edge, so side covers shrink
                // toward the centred one.
                float xPoint = 0.5F - position;
                xPoint = MathUtils.clamp(xPoint, 0f, 1f);
                binding.binding.cover.setPivotX(binding.binding.cover.getWidth() * xPoint);
                binding.binding.cover.setScaleX(Math.min(1f, scale));
                float offset = 0;
                // Pages at -1 or further left keep an offset of 0 and stay at their natural place,
                // off the left side.
                if (position > -1) {
                    // The terms reduce to (parentWidth - 13dp - coverWidth) * position, which
                    // places neighbours one cover width plus 13dp apart. For example, with a
                    // 1080px parent, 13dp as 39px and a 300px cover, position 1 gives 741px, so
                    // the next page starts 339px right of the current one. Beyond one page, 0.12 *
                    // coverWidth per extra page is added in the sign of position.
                    float coverWidth = binding.binding.cover.getWidth();
                    /**
                     * 算上缩放本身会影响到相关位置，
                     * */
                    offset = (parentWidth - DimenUtils.dpToPx(13)) * position
                            + coverWidth * 0.5F
                            - ((position - 0.5F) * coverWidth + coverWidth)
                            + (Math.abs(position) <= 1 ? 0 : coverWidth * 0.12f * (Math.abs(position) - 1) * (position == 0 ? 1 : Math.abs(position) / position));
                }
                // Negated because offset measures how far the page is pulled back toward the
                // centre.
                page.setTranslationX(-offset);
            } catch (Exception e) {

            }
        }
    }

    public void scrollToNext() {
        if (binding.bookList == null) return;
        int current = binding.bookList.getCurrentItem();
        int size = binding.bookList.getAdapter().getItemCount();
        int next = current + 1;
        // At the last page it wraps to 0 without animation instead of smooth-scrolling back across
        // every page; for example with 5 items, current 4 gives next 5, smoothScroll false, and 5
        // % 5 = 0.
        boolean smoothScroll = next < size;
        next = next % size;
        binding.bookList.setCurrentItem(next, smoothScroll);
    }

    /**
     * Title and introduction always update; the chapter name, endChapterInfo and the chapter-text
     * task depend on whether the book is an end-chapter entry.
     */
    public void bindBookData(Response141.BookInfoViewDto data) {
        binding.bookIntroduce.setText(data.introduce);
        binding.bookName.setText(data.title);
        // Stops the task started for the previous book before anything new is started.
        clearPreviousTask();
        if (!(data instanceof Response145.EndChapterBookInfoDto)) {
            // Plain books clear the chapter name and endChapterInfo, so getEndChapterInfo does not
            // return the previous book's entry.
            endChapterInfo = null;
            binding.chapterName.setText("");
        }
        if (data instanceof Response145.EndChapterBookInfoDto) {
            Response145.EndChapterBookInfoDto bookInfo = (Response145.EndChapterBookInfoDto) data;
            endChapterInfo = bookInfo;
            binding.chapterName.setText(ReaderUtils.stripLeadingIndex(bookInfo.firstChapterName).trim());
            ChapterTextTask task = startChapterTask(data.title, bookInfo.firstChapterName, bookInfo.firstChapterUrl, String.valueOf(data.bookId));
            // The task is kept on readTv's tag so that the next bindBookData can find it and
            // cancel it.
            binding.readTv.setTag(R.id.style_click_wrap_data, task);
        }
    }

    private void clearPreviousTask() {
        Object tag = binding.readTv.getTag(R.id.style_click_wrap_data);
        if (tag instanceof ChapterTextTask) {
            ChapterTextTask task = (ChapterTextTask) tag;
            task.cancel(true);
        }
        binding.readTv.setTag(R.id.style_click_wrap_data, null);
    }

    private ChapterTextTask startChapterTask(String bookName, String bookName1, String bookUrl, String bookId) {
        // The callback holds the holder only weakly, so a pending task does not keep it alive; if
        // the holder has been collected, the loaded text is dropped.
        WeakReference<StoreH7ViewHolder> weakObject = new WeakReference<>(this);
        // ChapterTextTask takes the book id before the chapter name, an order that differs from
        // this method's parameters; bookName1 is the chapter name.
        ChapterTextTask task = new ChapterTextTask(bookName, bookId, bookName1, bookUrl, new ChapterTextTask.ChapterTextCallback() {
            @Override
            public void onTextLoaded(ArrayList<String> textList) {
                StoreH7ViewHolder holder = weakObject.get();
                if (holder == null) return;
                holder.showReadText(bookName1, textList);
            }

            // A failed load leaves readTv as it was.
            @Override
            public void onLoadFailed() {
            }
        });
        // The task is returned while it is still running, so the caller can store it for later
        // cancellation.
        task.executeOnExecutor(NetExecutors.getExecutor());
        return task;
    }


    @Override
    protected void initViews() {
        binding.bookList.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        bookAdapter = new BookPageAdapter(getContext(), actionClick);
        bookAdapter.setChannelPosition(channelPosition);
        binding.bookList.setAdapter(bookAdapter);

        // With looping on, positions are reduced modulo the book count before use.
        bookAdapter.setLoopEnabled(true);
        CompositePageTransformer compositePageTransformer = new CompositePageTransformer();
        compositePageTransformer.addTransformer(bookAdapter);
        binding.bookList.setPageTransformer(bookAdapter);
        // Four offscreen pages on each side stay laid out, so the neighbouring covers that
        // transformPage pulls into view exist.
        binding.bookList.setOffscreenPageLimit(4);

        binding.bookList.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // A zero pixel offset means the pager rests exactly on a page; for example, with 5
                // books, position 7 binds book 7 % 5 = 2.
                if (positionOffsetPixels == 0) {
                    storeBean.setCurrentPosition(position);
                    binding.bookList.setTag(R.id.style_click_track_position, position);
                    List<Response141.BookInfoViewDto> data = bookAdapter.getBooks();
                    // Bound after the pass that reports it: texts set while the pager is laid
                    // out would keep the size measured for the previous text.
                    binding.getRoot().post(() -> bindBookData(data.get(position % data.size())));
                }
            }
        });

        bookAdapter.setItemClickListener(v -> {
            onItemClick(v);
        });
    }

    /**
     * A click on a side page scrolls that page to the centre. A click on the centred page runs its
     * href action only when ReaderUtils.isRepeatedAction(id, 1000) returns true. Every path
     * reports the click to SensorsData exactly once.
     */
    @SensorsDataInstrumented
    private void onItemClick(View v) {
        Object tag = v.getTag(R.id.style_click_position);
        if (tag instanceof Integer) {
            int target = (int) tag;
            if (binding.bookList.getCurrentItem() == target) {
                if (ReaderUtils.isRepeatedAction(v.getId(), 1000)) {
                    Object clickTag = v.getTag(R.id.style_click_wrap_data);
                    // The page's data is read from the style_click_wrap_data tag; when it is
                    // missing, the click is only reported.
                    Response141.BookInfoViewDto dto = (Response141.BookInfoViewDto) clickTag;
                    if (dto == null) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    } else {
                        ActionClickHelper.performAction(v, dto.href);
                    }
                }
            } else {
                // Ignores positions the adapter no longer has.
                if (bookAdapter.getItemCount() > target) {
                    binding.bookList.setCurrentItem(target, true);
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Hides readTv for a null or empty list; otherwise joins the lines with newlines and adds none
     * at the end, so ["a", "b"] becomes a, newline, b.
     */
    public void showReadText(String bookName, ArrayList<String> textList) {
        boolean hasText = textList != null && textList.size() > 0;
        binding.readTv.setVisibility(hasText ? View.VISIBLE : View.GONE);
        if (hasText) {
            StringBuffer builder = new StringBuffer();
            int size = textList.size();
            for (int i = 0; i < size; i++) {
                builder.append(textList.get(i));
                if (i != size - 1) {
                    builder.append("\n");
                }
            }
            binding.readTv.setText(builder);
            binding.readTv.requestLayout();
        }
    }

    /**
     * Created in initViews; bind and the page callback depend on it.
     */
    BookPageAdapter bookAdapter;

    @Override
    public void bindChannel(Response140.ChannelDto data) {
        super.bindChannel(data);
        if (bookAdapter != null) {
            bookAdapter.setChannel(data);
        }
    }

    /**
     * Holds the bean bound last; bind compares against it, and the page callback writes the
     * settled position into it.
     */
    private StoreBean storeBean;
    private Response145.EndChapterBookInfoDto endChapterInfo; //结束章节信息

    @Override
    public void bind(StoreBean storeBean, int position) {
        // Rebinding the same StoreBean instance returns early, so the pager keeps its current page
        // instead of being reset.
        if (storeBean == this.storeBean && this.storeBean != null) {
            return;
        }
        this.storeBean = storeBean;
        bookAdapter.setHeader(storeBean.getData().header);
        bookAdapter.setData(storeBean.getData().books);
        // The adapter's remembered position is read before setAdapter rebuilds the pager's pages,
        // then restored without animation.
        int currentItem = bookAdapter.getCurrentPosition();
        binding.bookList.setAdapter(bookAdapter);
        binding.bookList.setCurrentItem(currentItem, false);
    }

    public StoreH7ViewHolder(@NonNull Context context, ViewGroup parent, View.OnClickListener itemClick, View.OnClickListener moreClick, View.OnClickListener actionClick) {
        super(context, com.jr.cdxs.ereader.R.layout.store_v3_h7_layout, parent, itemClick, moreClick, actionClick);
    }

    @Override
    public StoreV3H7LayoutBinding createBinding() {
        return StoreV3H7LayoutBinding.bind(this.itemView);
    }

    /**
     * Null unless the last book shown by bindBookData was an end-chapter entry.
     */
    public Response145.EndChapterBookInfoDto getEndChapterInfo() {
        return endChapterInfo;
    }
}
