/*
 * Adapter base that keeps two lists: items, which alone feeds getCount and getItem, and
 * extraItems, which addItem, clearItems, removeItem, setSingleItem and containsItem read or
 * change. Every method that changes a list calls notifyDataSetChanged. The exceptions are
 * appendItems with a null argument and removeItem when nothing was removed.
 */
package com.tormelin.bookread.text;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<D> extends BaseAdapter {
    /**
     * Never null after construction. A list passed to the constructor is held and changed in
     * place, not copied.
     */
    private List<D> items;
    protected Context context;
    protected String className;
    private List<D> extraItems = new ArrayList<>();

    public BaseListAdapter(Context context) {
        this(context, null);
    }


    public void appendItems(List<D> arrayData) {
        if (this.items != null && arrayData != null) {
            this.items.addAll(arrayData);
            notifyDataSetChanged();
        }

    }


    public void addItem(D item) {
        this.extraItems.add(item);
        notifyDataSetChanged();
    }


    public void clearItems() {
        this.extraItems.clear();
        notifyDataSetChanged();
    }


    public void removeItem(D item) {
        if (this.extraItems.remove(item)) {
            notifyDataSetChanged();
        }

    }


    /**
     * A null argument leaves the list empty rather than unchanged.
     */
    public void setItems(List<D> arrayData) {
        this.items.clear();
        if (arrayData != null) {
            this.items.addAll(arrayData);
        }

        notifyDataSetChanged();
    }


    public void setSingleItem(D item) {
        this.extraItems.clear();
        this.extraItems.add(item);
        notifyDataSetChanged();
    }

    public BaseListAdapter(Context context, List<D> initDatas) {
        this.context = context;
        // Holds the runtime subclass name, not BaseListAdapter.
        this.className = this.getClass().getName();
        if (initDatas == null) {
            this.items = new ArrayList<>();
        } else {
            this.items = initDatas;
        }

    }

    public List<D> getItems() {
        return this.items;
    }

    public int size() {
        return this.items.size();
    }

    public boolean containsItem(D item) {
        return this.extraItems.indexOf(item) > -1;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public D getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a row's id shifts when rows before it are added or removed.
        return position;
    }
}
