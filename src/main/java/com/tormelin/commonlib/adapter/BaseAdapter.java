/*
 * Keeps a list of items, held by reference and not copied, and turns it into RecyclerView rows:
 * onCreateViewHolder inflates the layout for the view type and runs the view-setup hooks, and
 * onBindViewHolder tags the row with its item, attaches the shared click handler and runs the bind
 * hooks. List edits go through addData, removeItem, clearData or setDataList, each of which sends
 * the matching notify call. setList keeps dataList, datas and list pointing at one list.
 */
package com.tormelin.commonlib.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list (which may be null) with one item layout, or one layout per
 * view type (the type indexes the layout array). Subclasses bind an item in one of the hooks
 * convert / bindData / bindItem / onBindItem / bindViewData, and prepare a new item view in
 * onItemViewCreated / initItemView / initItemViewByType / setupItemView / initItemViewOfType.
 * Each item view is tagged with its item; a set item click listener gets the clicked item view.
 */
public abstract class BaseAdapter<D> extends RecyclerView.Adapter<BaseHolder> {
    protected List<D> dataList;
    protected List<D> datas;
    protected List<D> list;
    /**
     * Not copied; getLayoutId reads it each time a row view is created.
     */
    protected int[] layoutIds;
    protected View.OnClickListener itemClickListener;

    public BaseAdapter() {
        // With an empty layoutIds array getLayoutId has no index 0 to read, so a subclass using
        // this constructor has to set layoutIds or override getLayoutId before rows are created.
        this(null, new int[0]);
    }

    public BaseAdapter(List<D> data, int layoutId) {
        this(data, new int[]{layoutId});
    }

    public BaseAdapter(List<D> data, int[] layoutIds) {
        this.layoutIds = layoutIds;
        setList(data);
    }

    /**
     * Stores the caller's list itself, so later changes to that list reach the adapter without any
     * notify call; null is allowed and counts as no rows.
     */
    private void setList(List<D> data) {
        dataList = data;
        datas = data;
        list = data;
    }

    public void setDataList(List<D> data) {
        setList(data);
        notifyDataSetChanged();
    }

    public void setData(List<D> data) {
        setDataList(data);
    }

    public void setDatas(List<D> data) {
        setDataList(data);
    }

    public void setItems(List<D> data) {
        setDataList(data);
    }

    /** Appends a page to the list (a null page adds nothing). */
    public void addData(List<D> data) {
        if (data == null || data.isEmpty()) return;
        // A null list gets a fresh ArrayList through setList so the three aliases stay together.
        if (dataList == null) {
            setList(new ArrayList<>());
        }
        int start = dataList.size();
        dataList.addAll(data);
        // Rows are inserted after the old end: with 10 items and a page of 3, positions 10 to 12
        // are reported.
        notifyItemRangeInserted(start, data.size());
    }

    public List<D> getDataList() {
        return dataList;
    }

    public List<D> getData() {
        return dataList;
    }

    public List<D> getDatas() {
        return getDataList();
    }

    public List<D> getItems() {
        return dataList;
    }

    public D getItem(int position) {
        return dataList == null || position < 0 || position >= dataList.size() ? null : dataList.get(position);
    }

    public D getDataItem(int position) {
        return getItem(position);
    }

    public void removeItem(int position) {
        if (dataList != null && position >= 0 && position < dataList.size()) {
            dataList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void removeItem(D item) {
        // indexOf matches by equals; an absent item gives -1, which removeItem(int) ignores.
        removeItem(dataList == null ? -1 : dataList.indexOf(item));
    }

    /** Redraws the item's row after the item has changed. */
    public void refreshItem(D item) {
        int position = dataList == null ? -1 : dataList.indexOf(item);
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    public void clearData() {
        if (dataList != null) {
            dataList.clear();
        }
        // Notifies even when there is no list, redrawing as zero rows.
        notifyDataSetChanged();
    }

    public void clear() {
        clearData();
    }

    public void setItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
        // A full rebind is needed because the row click handler is only attached in
        // onBindViewHolder.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        setItemClickListener(listener);
    }

    /** Drops the click listener; the owner calls it when the list goes away. */
    public void release() {
        itemClickListener = null;
    }

    public void destroy() {
        release();
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    protected int getLayoutId(int viewType) {
        // Example: with layoutIds {A, B}, type 1 gives B, while type 7 or -1 falls back to A.
        return viewType >= 0 && viewType < layoutIds.length ? layoutIds[viewType] : layoutIds[0];
    }

    @NonNull
    @Override
    public BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        onItemViewCreated(view);
        initItemViewByType(view, viewType);
        // createHolder can be overridden to return a BaseHolder subclass.
        return createHolder(view);
    }

    protected BaseHolder createHolder(View itemView) {
        return new BaseHolder(itemView);
    }

    public void onItemViewCreated(View itemView) {
        initItemView(itemView);
    }

    public void initItemView(View itemView) {
    }

    public void initItemViewByType(View itemView, int viewType) {
        setupItemView(itemView, viewType);
    }

    public void setupItemView(View itemView, int viewType) {
        initItemViewOfType(itemView, viewType);
    }

    public void initItemViewOfType(View itemView, int viewType) {
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
        D item = getItem(position);
        // The item is put on the row view so the click listener, which only receives the view, can
        // read it back with getTag.
        holder.itemView.setTag(item);
        // When no listener is set, a recycled row keeps any handler it got earlier; that handler
        // goes through onRowClick, which does nothing while the field is null.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(this::onRowClick);
        }
        convert(holder, item, position);
    }

    private void onRowClick(View view) {
        // Reads the listener at click time, so a listener replaced or released after the row was
        // bound is the one used.
        View.OnClickListener listener = itemClickListener;
        if (listener != null) {
            listener.onClick(view);
        }
    }

    protected void convert(BaseHolder holder, D item, int position) {
        bindData(holder, item, position);
    }

    protected void bindData(BaseHolder holder, D item, int position) {
        bindItem(holder, item, position);
    }

    protected void bindItem(BaseHolder holder, D item, int position) {
        onBindItem(holder, item, position);
    }

    protected void onBindItem(BaseHolder holder, D item, int position) {
        bindViewData(holder, item, position);
    }

    protected void bindViewData(BaseHolder holder, D item, int position) {
    }
}
