package com.tormelin.frame.inflate;

import android.view.View;

import com.tormelin.beandata.bookstore.Response141;

/** Shows a store list's watch-ad group while its header carries an ad-free offer. */
public class Store141DtoHelper {
    private final View group;

    public Store141DtoHelper(View group) {
        this.group = group;
    }

    public void setData(Response141.AdFreeHeaderDto adFreeHeader) {
        group.setVisibility(adFreeHeader != null ? View.VISIBLE : View.GONE);
    }
}
