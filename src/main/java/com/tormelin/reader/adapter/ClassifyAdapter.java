/*
 * Drives a list of category rows in which exactly one position is drawn as selected. setData
 * copies the given entries into the adapter's own list, and setSelectedIndex records which
 * position to highlight. Both calls trigger a redraw. getView reuses each recycled row's holder
 * from the view tag and passes it the item plus whether its position equals the selected index.
 * The holder then switches the background, the flag and the name's selected state.
 */
package com.tormelin.reader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tormelin.beandata.classify.ClassifyData;
import com.jr.cdxs.ereader.R;

import java.util.ArrayList;
import java.util.List;

import reader.changdu.com.reader.databinding.ClassLeftItemLayoutBinding;

public class ClassifyAdapter extends BaseAdapter {
    private List<ClassifyData> data;
    private Context context;
    /**
     * Starts at 0, so the first row is highlighted before any selection is made. The value is
     * never range-checked.
     */
    private int selectedIndex = 0;

    public ClassifyAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ClassifyData> list) {
        // The list is created lazily and then refilled in place, so later changes to the caller's
        // list object do not reach the adapter. A null argument makes addAll throw.
        if (data == null) {
            data = new ArrayList<ClassifyData>();
        }
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int index) {
        // If the index is outside 0..count-1, no row matches it and nothing is highlighted.
        selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public ClassifyData getItem(int position) {
        // When data is set, a position past the end throws from List.get rather than returning
        // null.
        return data != null ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClassifyHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.class_left_item_layout, null);
            holder = new ClassifyHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ClassifyHolder) convertView.getTag();
        }

        // Selection is tied to the position, not the item. After setData with a reordered list,
        // the highlight stays on the same index.
        holder.bind(getItem(position), selectedIndex == position);

        return convertView;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    static class ClassifyHolder {
        View itemView;
        ClassLeftItemLayoutBinding binding;

        ClassifyHolder(View view) {
            itemView = view;
            binding = ClassLeftItemLayoutBinding.bind(view);
        }

        public void bind(ClassifyData data, boolean isSelected) {
            if (isSelected) {
                itemView.setBackgroundResource(R.color.uniform_new_white);
            } else {
                itemView.setBackgroundResource(com.fenberen.pay.base.R.color.transparent);
            }

            // The flag is removed from layout with GONE when the row is unselected, not just
            // hidden.
            binding.flag.setVisibility(isSelected ? View.VISIBLE : View.GONE);
            binding.name.setSelected(isSelected);
            binding.name.setText(data.name);
        }
    }
}
