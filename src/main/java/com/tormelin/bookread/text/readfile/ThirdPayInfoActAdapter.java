package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.tormelin.bookread.R;

/** The pay channels on the shop screens: icon and corner tip, one row each. */
public class ThirdPayInfoActAdapter extends ThirdPayInfoAdapter {
    public ThirdPayInfoActAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public PayTabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PayTabViewHolder(inflateView(R.layout.list_item_pay_way));
    }
}
