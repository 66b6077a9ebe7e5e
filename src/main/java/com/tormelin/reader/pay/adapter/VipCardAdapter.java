/*
 * Supplies VIP charge items to a RecyclerView with one view type for the whole list:
 * setItemViewType stores it and getItemViewType returns it for every position. onCreateViewHolder
 * builds SVipCardViewHolder only for TYPE_SVIP. TYPE_NORMAL, TYPE_PLUS and any other value all get
 * the plain VipCardViewHolder, and both holders inflate list_item_vipcard.
 */
package com.tormelin.reader.pay.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.tormelin.beandata.vip.Response_10301;
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;
import com.jr.cdxs.ereader.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class VipCardAdapter<H extends AbsRecycleViewHolder<Response_10301.Response_10301_ChargeItem>> extends AbsRecycleViewAdapter<Response_10301.Response_10301_ChargeItem, H> {

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_SVIP = 1;
    public static final int TYPE_PLUS = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface VipCardItemType {
    }

    /**
     * Defaults to 0, which equals TYPE_NORMAL, until setItemViewType is called.
     */
    int itemViewType;


    @NonNull
    @Override
    public H onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The unchecked cast only holds when H is VipCardViewHolder or one of its supertypes.
        if (viewType != TYPE_SVIP) {
            return (H) new VipCardViewHolder(inflateView(R.layout.list_item_vipcard), this);
        } else {
            return (H) new SVipCardViewHolder(inflateView(R.layout.list_item_vipcard), this);
        }
    }

    public VipCardAdapter(Context context) {
        super(context);
    }

    public void setItemViewType(int itemViewType) {
        this.itemViewType = itemViewType;
    }

    @Override
    public int getItemViewType(int position) {
        // The position is ignored, so every row reports the stored type.
        return itemViewType;
    }


}
