/*
 * Inflates its card layout and binds it to a generated view binding, but sets up no views and
 * binds no data, so the card shows the layout exactly as it was inflated.
 */
package com.tormelin.reader.bookstore.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.reader.bookstore.StoreBean;
import com.jr.cdxs.ereader.R;

import reader.changdu.com.reader.databinding.StoreV3A11LayoutBinding;

public class StoreA11ViewHolder extends StoreBaseViewHolder<StoreV3A11LayoutBinding> {

    public StoreA11ViewHolder(Context context, ViewGroup parent, View.OnClickListener clickListener, View.OnClickListener moreClick,View.OnClickListener actionClickListener) {
        super(context, R.layout.store_v3_a11_layout, parent, clickListener, moreClick,actionClickListener);
    }

    @Override
    public StoreV3A11LayoutBinding createBinding() {
        return StoreV3A11LayoutBinding.bind(itemView);
    }

    @Override
    protected void initViews() {

    }

    /**
     * Nothing from the StoreBean reaches the views.
     */
    @Override
    public void bind(StoreBean data, int position) {

    }
}
