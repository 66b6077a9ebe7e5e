package com.tormelin.commonlib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.commonlib.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base list adapter: holds the items, binds each one to its holder, keeps the selected items and
 * reports item clicks. A clicked item view carries its item under the style_click_wrap_data tag.
 */
public abstract class AbsRecycleViewAdapter<D, H extends AbsRecycleViewHolder<D>> extends RecyclerView.Adapter<H> {
    protected Context context;
    protected final List<D> dataList = new ArrayList<>();
    protected final List<D> selectedItems = new ArrayList<>();
    protected View.OnClickListener itemClickListener;
    private boolean infiniteLoop;
    private boolean dayNightEnabled;

    public AbsRecycleViewAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    protected View inflateView(@LayoutRes int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null, false);
    }

    protected View inflateLayout(@LayoutRes int layoutId, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }

    protected View inflateWithParent(@LayoutRes int layoutId, ViewGroup parent) {
        return inflateLayout(layoutId, parent);
    }

    protected View inflateView(@LayoutRes int layoutId, ViewGroup parent) {
        return inflateLayout(layoutId, parent);
    }

    protected View inflateItemView(@LayoutRes int layoutId, ViewGroup parent) {
        return inflateLayout(layoutId, parent);
    }

    protected View inflate(@LayoutRes int layoutId) {
        return inflateView(layoutId);
    }

    public void setData(List<D> list) {
        setDataList(list);
    }

    /** Replaces the items; the selection is kept unless clearSelected. */
    public void setData(List<D> list, boolean clearSelected) {
        if (clearSelected) {
            selectedItems.clear();
        }
        setDataList(list);
    }

    public void setDataList(List<D> list) {
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setDataList(List<D> list, boolean clearSelected) {
        setData(list, clearSelected);
    }

    public void setDataArray(List<D> list) {
        setDataList(list);
    }

    public void setDataArray(D[] array) {
        setDataList(array == null ? null : Arrays.asList(array));
    }

    public List<D> getDataArray() {
        return dataList;
    }

    public void setItems(List<D> list) {
        setDataList(list);
    }

    public List<D> getItems() {
        return dataList;
    }

    public List<D> getData() {
        return dataList;
    }

    public List<D> getDataList() {
        return dataList;
    }

    public D getItem(int position) {
        return dataList.get(position);
    }

    public void setInfiniteLoop(boolean infiniteLoop) {
        this.infiniteLoop = infiniteLoop;
        notifyDataSetChanged();
    }

    public void setLoopEnabled(boolean loopEnabled) {
        setInfiniteLoop(loopEnabled);
    }

    /** The item index that an adapter position shows (positions repeat the list in a loop). */
    public int getRealPosition(int position) {
        return infiniteLoop && !dataList.isEmpty() ? position % dataList.size() : position;
    }

    @Override
    public int getItemCount() {
        return infiniteLoop && dataList.size() > 1 ? Integer.MAX_VALUE : dataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull H holder, int position) {
        int itemPosition = getRealPosition(position);
        bindItem(holder, getItem(itemPosition), itemPosition, position);
    }

    /** Binds one item; subclasses extend it and call through. */
    public void bindItem(H holder, D data, int position, int layoutPosition) {
        onBindItem(holder, data, position, layoutPosition);
    }

    public void onBindItem(H holder, D data, int position, int layoutPosition) {
        bindHolder(holder, data, position, layoutPosition);
    }

    public void bindHolder(H holder, D data, int position, int layoutPosition) {
        holder.itemView.setTag(R.id.style_click_wrap_data, data);
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(itemClickListener);
        }
        holder.data = data;
        holder.bindData(data, position);
    }

    public void setItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        setItemClickListener(listener);
    }

    public boolean isSelected(D item) {
        return selectedItems.contains(item);
    }

    public boolean isItemSelected(D item) {
        return isSelected(item);
    }

    public List<D> getSelectedItems() {
        return selectedItems;
    }

    public List<D> getSelectItems() {
        return selectedItems;
    }

    /** Makes the item the only selected one. */
    /** Makes these items the selected ones. */
    public void setSelectedItems(List<D> items) {
        selectedItems.clear();
        if (items != null) {
            selectedItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setSelectedItem(D item) {
        selectedItems.clear();
        if (item != null) {
            selectedItems.add(item);
        }
        notifyDataSetChanged();
    }

    public void setSelectItem(D item) {
        setSelectedItem(item);
    }

    /** Replaces the items and makes item the only selected one (none when null). */
    public void setDataAndSelected(List<D> list, D item) {
        selectedItems.clear();
        if (item != null) {
            selectedItems.add(item);
        }
        setDataList(list);
    }

    /** Index in the items of the first selected item, -1 when none is selected. */
    public int getSelectedPosition() {
        return selectedItems.isEmpty() ? -1 : dataList.indexOf(selectedItems.get(0));
    }

    public void selectItem(D item) {
        setSelectedItem(item);
    }

    public void addSelected(D item) {
        if (!selectedItems.contains(item)) {
            selectedItems.add(item);
        }
        notifyDataSetChanged();
    }

    public void addSelectItem(D item) {
        addSelected(item);
    }

    /** Selects the item, or unselects it if selected; the caller rebinds the views. */
    public void toggleSelected(D item) {
        if (!selectedItems.remove(item)) {
            selectedItems.add(item);
        }
    }

    public void removeSelected(D item) {
        selectedItems.remove(item);
        notifyDataSetChanged();
    }

    public void clearSelected() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public void clearSelectItems() {
        clearSelected();
    }

    public void selectAll() {
        selectedItems.clear();
        selectedItems.addAll(dataList);
        notifyDataSetChanged();
    }

    /** Whether the adapter follows the reader's day/night setting. */
    public void setDayNightEnabled(boolean enabled) {
        this.dayNightEnabled = enabled;
    }

    public boolean isDayModeWork() {
        return dayNightEnabled;
    }
}
