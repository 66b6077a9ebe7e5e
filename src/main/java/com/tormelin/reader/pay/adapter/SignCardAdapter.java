/*
 * Supplies sign card charge items to a RecyclerView, using one holder style for the whole list
 * rather than one per item. setItemViewType stores a single type, and getItemViewType returns it
 * for every position. onCreateViewHolder builds the plus holder for TYPE_PLUS and the normal
 * holder for any other value, both from list_item_signcard. Styling is applied when a holder is
 * created, so the type must be set before holders are built.
 */
package com.tormelin.reader.pay.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.tormelin.beandata.pay.Response_1030;
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;
import com.jr.cdxs.ereader.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SignCardAdapter<H extends AbsRecycleViewHolder<Response_1030.Response_1030_ChargeItem>> extends AbsRecycleViewAdapter<Response_1030.Response_1030_ChargeItem, H> {

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_PLUS = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface SignCardItemType {
    }

    /**
     * Defaults to 0, which equals TYPE_NORMAL, until setItemViewType is called.
     */
    int itemViewType;


    @NonNull
    @Override
    public H onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The unchecked cast only holds when H is SignCardViewHolder or one of its supertypes.
        if (viewType != TYPE_PLUS) {
            return (H) new SignCardViewHolder(inflateView(R.layout.list_item_signcard), this);
        } else {
            return (H) new SignCardPlusViewHolder(inflateView(R.layout.list_item_signcard), this);
        }
    }

    public SignCardAdapter(Context context) {
        super(context);
    }

    public void setItemViewType(int itemViewType) {
        this.itemViewType = itemViewType;
    }

    @Override
    public int getItemViewType(int position) {
        // The position is ignored, so every row reports the same type.
        return itemViewType;
    }
}
