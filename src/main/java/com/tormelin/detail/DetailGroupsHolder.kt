/*
 * Creates the discount and free group holders from their view stubs in the detail page and passes
 * each MarketInfo to both.
 */
package com.tormelin.detail

import android.view.View
import android.view.ViewStub
import com.tormelin.beandata.book.MarketInfo
import com.jr.cdxs.ereader.R

class DetailGroupsHolder(private val parentView: View) {

    private var discountGroup: DiscountGroupHolder? = null
    private var freeGroup: FreeGroupHolder? = null

    init {
        var stub = parentView.findViewById<ViewStub>(R.id.book_discount_group_stub)
        discountGroup = DiscountGroupHolder(stub!!)

        stub = parentView.findViewById(R.id.normal_free_group_stub)
        freeGroup = FreeGroupHolder(stub)
    }

    /**
     * Both holders get the same data, null included.
     */
    fun bind(data: MarketInfo?) {
        discountGroup?.bindData(data)
        freeGroup?.bindData(data)
    }
}
