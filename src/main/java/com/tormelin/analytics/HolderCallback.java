package com.tormelin.analytics;

import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;

/**
 * ViewHolder 绑定/回收回调。
 */
public interface HolderCallback<VH extends AbsRecycleViewHolder<D>, D> {
    /**
     * ViewHolder 被绑定时触发。
     */
    void onBindHolder(VH holder);

    /**
     * ViewHolder 被回收时触发。
     */
    void onRecycleHolder(VH holder);
}
