/*
 * Shows store_empty_layout as it is, with no styling in initView and no data binding in bindData,
 * so the layout file alone decides what appears.
 */
package com.tormelin.reader.bookstore.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.reader.bookstore.StoreBean;
import com.jr.cdxs.ereader.R;

import reader.changdu.com.reader.databinding.StoreEmptyLayoutBinding;

public class StoreEmptyViewHolder extends StoreBaseViewHolder<StoreEmptyLayoutBinding> {

    @Override
    protected void initView() {
    }

    /**
     * The data is ignored, so every bind leaves the view exactly as inflated.
     */
    @Override
    public void bindData(StoreBean data, int position) {
    }

    public StoreEmptyViewHolder(Context context, ViewGroup group, View.OnClickListener itemClick, View.OnClickListener moreClick, View.OnClickListener actionClick) {
        super(context, R.layout.store_empty_layout, group, itemClick, moreClick, actionClick);
    }

    @Override
    public StoreEmptyLayoutBinding createBinding() {
        return StoreEmptyLayoutBinding.bind(itemView);
    }
}
