package com.dravovia.tea.barragephoto.adapter;

/** Told which barrage item was tapped. */
public interface OnItemClickListener<T> {
    void onItemClick(BaseBarrageAdapter.ViewHolder<T> holder, T item);
}
