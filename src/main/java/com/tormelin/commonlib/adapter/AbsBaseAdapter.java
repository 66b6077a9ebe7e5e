package com.tormelin.commonlib.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Base ListView adapter: holds the items; subclasses build each row in getView.
 */
public abstract class AbsBaseAdapter<T> extends android.widget.BaseAdapter {
    protected Context context;
    protected final List<T> dataList = new ArrayList<>();

    public AbsBaseAdapter(Context context) {
        this.context = context;
    }

    /** Replaces the items (null empties the list) and redraws. */
    public void setData(List<T> list) {
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
