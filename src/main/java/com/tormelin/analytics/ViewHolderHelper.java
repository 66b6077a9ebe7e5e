package com.tormelin.analytics;

import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;

/**
 * {@link HolderCallback} 的辅助类。
 */
public final class ViewHolderHelper<VH extends AbsRecycleViewHolder<D>, D> {

    /**
     * @param callback   回调接口。
     * @param viewHolder ViewHolder。
     */
    public static void attachCallback(HolderCallback callback, AbsRecycleViewHolder viewHolder) {
    }
}
