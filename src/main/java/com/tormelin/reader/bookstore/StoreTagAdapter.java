/*
 * Shows a book's tags as a horizontal row of small rounded labels. attachTo, or its aliases
 * bindRecyclerView and bindTagView, gives the list a horizontal layout manager and installs this
 * adapter. setItems, or its aliases setData, setDataArray and setDataList, copies the tags in and
 * rebinds every row. Each label is a TextView built in code, not inflated, and setTextColor
 * changes the color that every later bind applies.
 */
package com.tormelin.reader.bookstore;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.beandata.bookstore.Response141;

import java.util.ArrayList;
import java.util.List;

/** The tags of a store book, one rounded label each, in a horizontal row. */
public class StoreTagAdapter extends RecyclerView.Adapter<StoreTagAdapter.TagHolder> {
    private final Context context;
    /**
     * The adapter keeps its own copy of the tags, so later changes to the caller's list do not
     * reach the row until setItems runs again.
     */
    private final List<Response141.TagInfo> tags = new ArrayList<>();
    /**
     * The default label text color, used until setTextColor replaces it.
     */
    private int textColor = Color.parseColor("#999999");

    public StoreTagAdapter(Context context) {
        this.context = context;
    }

    public void attachTo(RecyclerView list) {
        list.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        list.setAdapter(this);
    }

    public void bindRecyclerView(RecyclerView list) {
        attachTo(list);
    }

    public void bindTagView(RecyclerView list) {
        attachTo(list);
    }

    /**
     * A null list empties the row instead of failing, and notifyDataSetChanged rebinds every
     * visible label.
     */
    public void setItems(List<Response141.TagInfo> data) {
        tags.clear();
        if (data != null) {
            tags.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setData(List<Response141.TagInfo> data) {
        setItems(data);
    }

    public void setDataArray(List<Response141.TagInfo> data) {
        setItems(data);
    }

    public void setDataList(List<Response141.TagInfo> data) {
        setItems(data);
    }

    public void setTextColor(int color) {
        textColor = color;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TagHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Sizes are in dp scaled by the screen density. For example, at density 3 the 6dp side
        // padding becomes 18px and the 4dp corner radius becomes 12px. The int cast drops any
        // fraction.
        float density = parent.getResources().getDisplayMetrics().density;
        TextView view = new TextView(parent.getContext());
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        view.setSingleLine(true);
        view.setPadding((int) (6 * density), (int) (2 * density), (int) (6 * density), (int) (2 * density));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#F6F6F6"));
        bg.setCornerRadius(4 * density);
        view.setBackground(bg);
        // WRAP_CONTENT makes each label as wide as its text, and the right margin spaces the
        // labels apart.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.rightMargin = (int) (6 * density);
        view.setLayoutParams(lp);
        return new TagHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TagHolder holder, int position) {
        // The color is set on every bind because holders are recycled and setTextColor may have
        // changed it since the holder was last bound.
        holder.text.setTextColor(textColor);
        holder.text.setText(tags.get(position).tagName);
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    static class TagHolder extends RecyclerView.ViewHolder {
        final TextView text;

        TagHolder(@NonNull View itemView) {
            super(itemView);
            // The item view is the TextView itself, as onCreateViewHolder builds it.
            text = (TextView) itemView;
        }
    }
}
