package com.tormelin.reader.bookstore;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.beandata.bookstore.Response141;

/**
 * Base of one tag chip inside a store row; its adapter binds each tag through bind and hands over
 * the row's style (the list header's style code) and theme when it creates the chip.
 */
public abstract class StoreTagAbstractViewHolder extends RecyclerView.ViewHolder {
    protected String style;
    protected int theme;

    public StoreTagAbstractViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public abstract void bind(Response141.BookListTagDto data, int position);

    public void applyStyle(String style) {
        this.style = style;
    }

    public void applyTheme(int theme) {
        this.theme = theme;
    }
}
