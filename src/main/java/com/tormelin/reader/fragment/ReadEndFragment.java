/*
 * Shows the end-of-book page as a store list. Its first item is a header built from the read-end
 * data, load-more is turned off and the items come from ReadEndStore. setBookId and setReadEndData
 * must be called before setupViews, because the header holder is created and bound there.
 * scrollToH7Item lets the host advance an H7 row when that row is at the top of the list.
 */
package com.tormelin.reader.fragment;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.beandata.readend.Response145;
import com.tormelin.readEnd.ReadEndHeaderHolder;
import com.tormelin.reader.bookstore.BookListRepository;
import com.tormelin.reader.bookstore.StoreBean;
import com.tormelin.reader.bookstore.viewholder.StoreH7ViewHolder;
import com.tormelin.readEnd.ReadEndStore;

import reader.changdu.com.reader.databinding.StoreNormalLayoutBinding;

public class ReadEndFragment extends StoreNormalFragment {
    private String bookId;
    private Response145 readEndData;
    private ReadEndHeaderHolder readEndHelper;

    /**
     * Wraps the holder's root view in a StoreBean as its custom view and adds it as a header item.
     */
    private void loadReadEndItems() {
        StoreBean headerBean = new StoreBean(6);
        headerBean.customView = readEndHelper.getRootView();
        addHeaderBean(headerBean);
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // Bounce stays on, but load-more is disabled both manually and automatically, so the list
        // never asks for further pages.
        binding.refreshGroup.setEnableOverScrollBounce(true);
        binding.refreshGroup.setEnableAutoLoadMore(false);
        binding.refreshGroup.setEnableLoadMore(false);
        binding.refreshGroup.setBackgroundColor(Color.parseColor("#F8F9FC"));
        // Uses the bookId and readEndData set earlier; if the setters were not called, both are
        // null here.
        readEndHelper = new ReadEndHeaderHolder(requireActivity(), bookId);
        readEndHelper.bindData(readEndData);
        loadReadEndItems();
    }

    public void scrollToH7Item(int offset) {
        if (binding.bookStoreList == null) {
            return;
        }
        // Only the first attached child is checked, so nothing happens unless an H7 row sits at
        // the top of the visible list.
        View mostView = binding.bookStoreList.getChildAt(0);
        if (mostView == null) {
            return;
        }
        RecyclerView.ViewHolder itemHolder = binding.bookStoreList.getChildViewHolder(mostView);
        int itemPosition = binding.bookStoreList.getChildAdapterPosition(mostView);
        if (itemHolder == null) {
            return;
        }
        // Moves the row to its next entry, then re-pins the row at its adapter position with the
        // given pixel offset; other layout managers fall back to a smooth scroll.
        if (itemHolder instanceof StoreH7ViewHolder) {
            ((StoreH7ViewHolder) itemHolder).scrollToNext();
            RecyclerView.LayoutManager layoutManager = binding.bookStoreList.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(itemPosition, offset);
            } else {
                binding.bookStoreList.smoothScrollToPosition(itemPosition);
            }
        }
    }

    @Override
    protected BookListRepository createDataProvider() {
        // The list items are supplied through ReadEndStore.
        return new ReadEndStore();
    }

    @Override
    protected StoreNormalLayoutBinding inflateBinding(LayoutInflater inflater, ViewGroup parent, boolean root) {
        return StoreNormalLayoutBinding.inflate(inflater, parent, root);
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setReadEndData(Response145 readEndData) {
        this.readEndData = readEndData;
    }
}
