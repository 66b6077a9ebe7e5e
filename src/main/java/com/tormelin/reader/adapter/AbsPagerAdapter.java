/*
 * Keeps its own copy of the items and cuts it into pages of equal size, the last page possibly
 * shorter. For each position ViewPager asks for, instantiateItem builds a view through the create
 * hooks, each forwarding to the next, and fills it through the bind hooks in the same way, so a
 * subclass overrides just one level of each. With looping on, positions repeat and map back to a
 * page by modulo. Several setters and getters are aliases that end in the same field.
 */
package com.tormelin.reader.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * ViewPager adapter over a list: each page shows pageItemCount items (1 by default), and with
 * looping the pages repeat. A page view comes from one of the create hooks
 * (createPageView / createPage / createView) and is bound with its items in one of the bind hooks
 * (bindPage / bindPageView / fillPage).
 */
public abstract class AbsPagerAdapter<D> extends PagerAdapter {
    /**
     * With looping on and more than one page, the pager gets pages × 200 positions, e.g. 3 pages
     * give 600.
     */
    private static final int LOOP_FACTOR = 200;

    /** Reports a click on an item of a page. */
    public interface ItemClickListener<D> {
        void onItemClick(View view, D data);
    }

    /**
     * The items are copied in by setDataList, so later changes to the caller's list show only
     * after it is set again.
     */
    protected final List<D> dataList = new ArrayList<>();
    protected ItemClickListener<D> itemClickListener;
    private int pageItemCount = 1;
    protected boolean loopEnabled;

    public void setDataList(List<D> list) {
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<D> getDataList() {
        return dataList;
    }

    public void setPageItemCount(int pageItemCount) {
        // Values below 1 become 1, which also keeps getPageCount from dividing by zero.
        this.pageItemCount = Math.max(1, pageItemCount);
        notifyDataSetChanged();
    }

    public void setData(List<D> list) {
        setDataList(list);
    }

    public void setBookList(List<D> list) {
        setDataList(list);
    }

    public void setLoop(boolean loop) {
        this.loopEnabled = loop;
        notifyDataSetChanged();
    }

    public void setLoopEnabled(boolean loop) {
        setLoop(loop);
    }

    public boolean isLoop() {
        return loopEnabled;
    }

    public boolean isLoopEnabled() {
        return loopEnabled;
    }

    public void setItemClickListener(ItemClickListener<D> listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemClickListener(ItemClickListener<D> listener) {
        setItemClickListener(listener);
    }

    /** Number of distinct pages. */
    public int getPageCount() {
        // Ceiling division: 7 items at 3 per page give (7 + 2) / 3 = 3 pages, the last holding one
        // item; an empty list gives 0.
        return (dataList.size() + pageItemCount - 1) / pageItemCount;
    }

    public int getRealCount() {
        return getPageCount();
    }

    @Override
    public int getCount() {
        int pages = getPageCount();
        // A single page is never looped, so it cannot be swiped onto a copy of itself.
        return loopEnabled && pages > 1 ? pages * LOOP_FACTOR : pages;
    }

    /** The items of a page (positions repeat when looping). */
    protected List<D> getPageItems(int position) {
        int pages = getPageCount();
        if (pages == 0) {
            return Collections.emptyList();
        }
        // Example: 5 items, 2 per page, 3 pages. Position 4 gives page 1 (items 2 and 3). Position
        // 5 gives page 2, whose end 6 is clipped to 5, leaving one item.
        int page = position % pages;
        // subList is a view backed by dataList, so a page's items must not be kept past the next
        // setDataList.
        return dataList.subList(page * pageItemCount, Math.min(dataList.size(), (page + 1) * pageItemCount));
    }

    public List<D> getPageData(int position) {
        return getPageItems(position);
    }

    public List<D> getPageBooks(int position) {
        return getPageItems(position);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = createPageView(container.getContext());
        // Binding gets the distinct page index rather than the looped position, or the raw
        // position when there are no pages.
        bindPage(page, getPageItems(position), getPageCount() == 0 ? position : position % getPageCount());
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes every notifyDataSetChanged destroy and recreate all live pages, so
        // the page views never outlive a data or size change.
        return POSITION_NONE;
    }

    protected View createPageView(Context context) {
        return createPage(context);
    }

    protected View createPage(Context context) {
        return createView(context);
    }

    protected View createView(Context context) {
        // End of the create chain: a subclass that overrides none of the three create hooks fails
        // on its first page.
        throw new IllegalStateException(getClass().getName() + " creates no page view");
    }

    protected void bindPage(View view, List<D> items, int position) {
        bindPageView(view, items, position);
    }

    protected void bindPageView(View view, List<D> items, int position) {
        fillPage(view, items, position);
    }

    /**
     * End of the bind chain; a subclass that binds nowhere gets blank page views.
     */
    protected void fillPage(View view, List<D> items, int position) {
    }
}
