/*
 * Adapter base that keeps two independent lists: dataList holds the rows the list shows, and
 * selectedItems holds marked items. getCount and getItem read only dataList. addAll, replaceData,
 * setItems and clearData change dataList. addItem, removeItem, replaceWith and clearSelected
 * change only selectedItems, and containsItem checks them. Every mutator calls
 * notifyDataSetChanged, except that removeItem calls it only when something was actually removed.
 * Subclasses write getView and can use inflateLayout.
 */
package com.tormelin.reader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import androidx.annotation.LayoutRes;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsListAdapter<D> extends BaseAdapter {

    protected Context context;

    /**
     * 所属Class名，在构造中赋值
     */
    protected String className;

    private List<D> dataList;

    /**
     * Kept apart from dataList, so selecting an item never adds it to the shown rows. Being a
     * list, it can hold duplicates, and removeItem drops only the first equal entry.
     */
    private List<D> selectedItems = new ArrayList<D>();

    public AbsListAdapter(Context context) {
        this(context, null);
    }

    public void addAll(List<D> arrayData) {
        // dataList is never null once a constructor has run. A null arrayData leaves the data
        // unchanged, but the list is still refreshed.
        if (dataList != null) {
            if (arrayData != null) {
                dataList.addAll(arrayData);
            }
        }

        notifyDataSetChanged();
    }

    public void addItem(D item) {
        selectedItems.add(item);

        notifyDataSetChanged();
    }

    public void clearData() {
        dataList.clear();
        notifyDataSetChanged();
    }

    public void clearSelected() {
        selectedItems.clear();

        notifyDataSetChanged();
    }

    public void removeItem(D item) {
        if (selectedItems.remove(item)) {
            notifyDataSetChanged();
        }
    }

    public void replaceData(List<D> arrayData) {
        dataList.clear();
        if (arrayData != null) {
            dataList.addAll(arrayData);
        }
        notifyDataSetChanged();
    }

    public void setItems(List<D> arrayData) {
        replaceData(arrayData);
    }

    public void replaceWith(D item) {
        selectedItems.clear();
        selectedItems.add(item);

        notifyDataSetChanged();
    }

    /**
     * A non-null initDatas is kept by reference, not copied, so later addAll or clearData calls
     * also change the caller's list.
     */
    public AbsListAdapter(Context context, List<D> initDatas) {
        this.context = context;
        this.className = getClass().getName();
        if (initDatas == null) {
            this.dataList = new ArrayList<D>();
        } else {
            this.dataList = initDatas;
        }
    }

    /**
     * 获取列表数据
     *
     * @return 返回列表
     */
    public List<D> getDataList() {
        return dataList;
    }

    /**
     * 获取列表数据大小
     *
     * @return 返回列表数量
     */
    public int getDataCount() {
        return dataList.size();
    }

    public int indexOfItem(D data) {
        return dataList.indexOf(data);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public D getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when rows are inserted or removed.
        return position;
    }

    protected View inflateLayout(@LayoutRes int resId) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with a null parent drops the root layout params declared in the XML.
        return inflater.inflate(resId, null);
    }

    public boolean containsItem(D item) {
        // Matching uses equals through indexOf, so an equal but different instance also counts as
        // selected.
        return selectedItems.indexOf(item) > -1;
    }

}
