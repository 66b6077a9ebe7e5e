/*
 * Backs a ListView or GridView with its own copy of the items plus a list of selected items.
 * getView makes a holder through the create hook chain only when no view is recycled, stores it as
 * the view's tag, and on every call sets the holder's item and runs the holder's bind hook chain.
 * Selection changes and list replacements call notifyDataSetChanged so rows redraw.
 */
package com.tormelin.commonlib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Adapter for ListView / GridView: holds the items and the selected ones; a holder is made per
 * new item view (one of the create hooks) and bound with its item (one of the holder's bind hooks).
 */
public abstract class ListAdapter<D, H extends ListAdapter.ListItemHolder<D>> extends android.widget.BaseAdapter {
    protected Context context;
    /**
     * Both lists are final and owned by the adapter; getDataList and getSelectedItems hand out
     * these same lists, so changes made through them are seen without a notify call.
     */
    protected final List<D> dataList = new ArrayList<>();
    protected final List<D> selectedItems = new ArrayList<>();

    public ListAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    protected View inflateView(@LayoutRes int layoutId) {
        // With no parent, the layout_ attributes of the inflated root are not turned into layout
        // params.
        return LayoutInflater.from(context).inflate(layoutId, null, false);
    }

    /** Inflates into parent and attaches the new views to it when parent is not null. */
    protected View inflateView(@LayoutRes int layoutId, ViewGroup parent) {
        // With a non-null parent this returns the parent, not the inflated layout, since
        // LayoutInflater returns the root it attached to.
        return LayoutInflater.from(context).inflate(layoutId, parent);
    }

    protected View inflateLayout(@LayoutRes int layoutId) {
        return inflateView(layoutId);
    }

    protected View inflateItemView(@LayoutRes int layoutId) {
        return inflateView(layoutId);
    }

    public void setDataList(List<D> list) {
        // Copied first, so the caller may reuse or change its list, and passing getDataList()
        // itself still works after the clear.
        list = list == null ? null : new ArrayList<>(list);
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setItems(List<D> list) {
        setDataList(list);
    }

    public void setData(List<D> list) {
        setDataList(list);
    }

    public void setDataArray(List<D> list) {
        setDataList(list);
    }

    public void setDataArray(D[] array) {
        // Arrays.asList gives a view of the array, which setDataList then copies.
        setDataList(array == null ? null : Arrays.asList(array));
    }

    public List<D> getDataList() {
        return dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public D getItem(int position) {
        return position >= 0 && position < dataList.size() ? dataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when rows before it are added or removed.
        return position;
    }

    // ---- selection ----

    public boolean isSelected(D item) {
        return selectedItems.contains(item);
    }

    public boolean isSelectedItem(D item) {
        return isSelected(item);
    }

    public List<D> getSelectedItems() {
        return selectedItems;
    }

    public List<D> getSelectItems() {
        return selectedItems;
    }

    /** Makes the item the only selected one. */
    public void selectItem(D item) {
        // Single selection: the list is emptied first, and a null item just clears it.
        selectedItems.clear();
        if (item != null) {
            selectedItems.add(item);
        }
        notifyDataSetChanged();
    }

    public void setSelectedItem(D item) {
        selectItem(item);
    }

    public void setSelectItem(D item) {
        selectItem(item);
    }

    public void setSelectedPosition(int position) {
        // An out-of-range position gives a null item and so clears the selection.
        selectItem(getItem(position));
    }

    public void setSelectPosition(int position) {
        setSelectedPosition(position);
    }

    public void setSelectedIndex(int position) {
        setSelectedPosition(position);
    }

    /** Position of the (first) selected item, or -1. */
    public int getSelectedPosition() {
        // Example: items [a, b, c] with b selected gives 1; if b is no longer in the list, indexOf
        // gives -1.
        return selectedItems.isEmpty() ? -1 : dataList.indexOf(selectedItems.get(0));
    }

    public void clearSelection() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public void reset() {
        clearSelection();
    }

    // ---- views ----

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        H holder;
        if (convertView == null) {
            // The position is recorded before the create chain runs, because createItemHolder
            // passes it on to createViewHolder in place of the view type.
            creating = position;
            holder = onCreateViewHolder(parent, getItemViewType(position));
            convertView = holder.itemView;
            // The holder rides on the view's tag so a recycled convertView brings its holder back.
            convertView.setTag(holder);
        } else {
            // A recycled view carries the holder stored on it when it was created here.
            holder = (H) convertView.getTag();
        }
        D item = getItem(position);
        // The item is stored before binding so getData returns it inside the bind hooks.
        holder.data = item;
        holder.bindData(item);
        return convertView;
    }

    protected H onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateHolder(parent, viewType);
    }

    protected H onCreateHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    protected H createHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /** The row whose holder getView is making: createViewHolder takes the row's position. */
    private int creating;

    protected H createItemHolder(ViewGroup parent, int viewType) {
        return createViewHolder(parent, creating);
    }

    protected H createViewHolder(ViewGroup parent, int position) {
        // Reached when no subclass override ends the create chain earlier; it throws rather than
        // return a null holder.
        throw new IllegalStateException(getClass().getName() + " creates no holder");
    }

    /** Holds one item view and binds its item; subclasses override one of the bind hooks. */
    public static class ListItemHolder<D> {
        public final View itemView;
        /**
         * rootView is the same view as itemView.
         */
        protected final View rootView;
        D data;

        public ListItemHolder(View itemView) {
            this.itemView = itemView;
            this.rootView = itemView;
        }

        public D getData() {
            return data;
        }

        public Context getContext() {
            return itemView.getContext();
        }

        public View getConvertView() {
            return itemView;
        }

        public View getItemView() {
            return itemView;
        }

        /**
         * Default chain is bindData, bind, bindItem, onBind; overriding any one link takes over
         * from there.
         */
        protected void bindData(D data) {
            bind(data);
        }

        protected void bind(D data) {
            bindItem(data);
        }

        protected void bindItem(D data) {
            onBind(data);
        }

        protected void onBind(D data) {
        }

        /** Re-applies day/night colours; holders with themed views override it. */
        public void updateTheme() {
        }
    }
}
