/*
 * Shows a list of items as centred TextView rows in a RecyclerView. A subclass supplies each row's
 * text through labelOf.
 */
package com.tormelin.bookread.lib.bookplayer;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.bookread.R;
import com.tormelin.bookread.lib.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

/** A row of choices (engines, voices): each item a label, the chosen one selected; a tap hands the item as the view's tag. */
abstract class ChoiceAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<T> items = new ArrayList<>();
    /**
     * Compared by identity in onBindViewHolder, so only the row holding this exact object is
     * marked selected, not an equal one.
     */
    private T selected;
    private View.OnClickListener clickListener;

    ChoiceAdapter(Context context) {
        this.context = context;
    }

    abstract CharSequence labelOf(T item);

    public void setData(List<? extends T> data) {
        items.clear();
        // A null list leaves the adapter empty instead of failing.
        if (data != null) items.addAll(data);
        notifyDataSetChanged();
    }

    public void setSelected(T item) {
        selected = item;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView label = new TextView(context);
        int pad = StringUtils2.dpToPx(10);
        // The sides get the full padding, and top and bottom get half of that pixel value, rounded
        // down.
        label.setPadding(pad, pad / 2, pad, pad / 2);
        label.setGravity(Gravity.CENTER);
        return new RecyclerView.ViewHolder(label) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        T item = items.get(position);
        TextView label = (TextView) holder.itemView;
        label.setText(labelOf(item));
        label.setSelected(item == selected);
        // Stored under the key R.id.style_click_wrap_data, so the shared listener reads the item
        // back with getTag on that key.
        label.setTag(R.id.style_click_wrap_data, item);
        // Every row gets the same listener. A listener set later reaches only rows bound after
        // that, since setOnItemClickListener does not notify the adapter.
        label.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
