/*
 * Header item with no behaviour of its own: the constructor hands the layout to the base class and
 * createBinding binds it, while initViews and bind do nothing. Everything it shows comes from the
 * layout itself.
 */
package com.tormelin.reader.bookstore.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.reader.bookstore.StoreBean;
import com.jr.cdxs.ereader.R;

import reader.changdu.com.reader.databinding.StoreV3RightAngleLayoutBinding;

public class StoreRightAngleHeaderViewHolder extends StoreBaseViewHolder<StoreV3RightAngleLayoutBinding> {

    @Override
    protected void initViews() {

    }

    /**
     * Left empty, so binding any StoreBean, including null, changes nothing.
     */
    @Override
    public void bind(StoreBean target, int position) {

    }

    public StoreRightAngleHeaderViewHolder(Context context, ViewGroup parent, View.OnClickListener itemClick, View.OnClickListener moreClick, View.OnClickListener actionClick) {
        super(context, R.layout.store_v3_right_angle_layout, parent, itemClick, moreClick, actionClick);
    }

    @Override
    public StoreV3RightAngleLayoutBinding createBinding() {
        return StoreV3RightAngleLayoutBinding.bind(this.itemView);
    }
}
