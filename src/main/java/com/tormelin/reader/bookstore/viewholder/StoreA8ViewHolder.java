package com.tormelin.reader.bookstore.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.commonlib.utils.DimenUtils;

/**
 * The A6 grid of books in four columns, too narrow for the read counts; the rest (title,
 * channel, header) binds as in A6.
 */
public class StoreA8ViewHolder extends StoreA6ViewHolder {

    public StoreA8ViewHolder(Context context, ViewGroup parent, View.OnClickListener itemClickListener,
                             View.OnClickListener moreClickListener, View.OnClickListener jumpClickListener) {
        super(context, parent, itemClickListener, moreClickListener, jumpClickListener);
    }

    @Override
    public int getSpanCount() {
        return 4;
    }

    @Override
    public int getItemGap() {
        return DimenUtils.dpToPx(10);
    }

    @Override
    public boolean shouldShowReadNum() {
        return false;
    }
}
