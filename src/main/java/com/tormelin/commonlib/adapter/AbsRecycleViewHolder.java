package com.tormelin.commonlib.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base holder: keeps the item it shows and binds it to its view. Subclasses override one of the
 * bind hooks (bindData, onBind, bind or bindItem); each default passes on to the next.
 */
public abstract class AbsRecycleViewHolder<D> extends RecyclerView.ViewHolder {
    D data;

    public AbsRecycleViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public D getData() {
        return data;
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public <T extends View> T findView(@IdRes int id) {
        return itemView.findViewById(id);
    }

    /** Binds an item outside a list (the position is then RecyclerView.NO_POSITION). */
    public void bind(D data) {
        this.data = data;
        bindData(data, getBindingAdapterPosition());
    }

    public void bindData(D data, int position) {
        onBind(data, position);
    }

    public void onBind(D data, int position) {
        bind(data, position);
    }

    public void bind(D data, int position) {
        bindItem(data, position);
    }

    public void bindItem(D data, int position) {
    }

    /** Remaining countdown time of the item; holders without a countdown have none. */
    public int getLeftTime() {
        return 0;
    }
}
