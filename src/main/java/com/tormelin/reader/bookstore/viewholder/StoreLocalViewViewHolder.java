/*
 * Hosts a ready-made View, carried in the StoreBean's customView, inside this holder's root
 * container. Because a View can have only one parent, it is first removed from any other parent.
 * Binding is skipped when that view is already inside the root, so rebinding the same bean leaves
 * the container untouched.
 */
package com.tormelin.reader.bookstore.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.tormelin.reader.bookstore.StoreBean;
import com.jr.cdxs.ereader.R;

import reader.changdu.com.reader.databinding.StoreV3CommonItemWrapViewBinding;

public class StoreLocalViewViewHolder extends StoreBaseViewHolder<StoreV3CommonItemWrapViewBinding> {
    @Override
    public void bind(StoreBean target, int position) {
        if (target == null) return;
        boolean initial = false;
        if (target.customView == null) {
            initial = false;
        } else {
            initial = binding.getRoot().indexOfChild(target.customView) >= 0;
        }
        if (initial) return;
        // Anything shown before is removed, so a bean without a customView leaves the container
        // empty.
        binding.getRoot().removeAllViews();

        if (target.customView != null) {
            ViewParent pv = target.customView.getParent();
            ViewGroup p;
            if (pv instanceof ViewGroup) {
                p = (ViewGroup) pv;
                // Without this step, addView below would throw, because the view would still
                // belong to another parent.
                p.removeView(target.customView);
            }
            binding.getRoot().addView(target.customView);
        }
    }

    @Override
    protected void initViews() {

    }

    public StoreLocalViewViewHolder(Context context, ViewGroup parent, View.OnClickListener itemClick, View.OnClickListener moreClick, View.OnClickListener actionClick) {
        super(context, R.layout.store_v3_common_item_wrap_view, parent, itemClick, moreClick, actionClick);
    }

    @Override
    public StoreV3CommonItemWrapViewBinding createBinding() {
        return StoreV3CommonItemWrapViewBinding.bind(this.itemView);
    }
}
