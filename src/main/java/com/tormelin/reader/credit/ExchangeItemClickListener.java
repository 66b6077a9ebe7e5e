package com.tormelin.reader.credit;

import com.tormelin.beandata.credit.JiFenShopItem;

/** A tap on a goods item of the points shop: its position and the item. */
public interface ExchangeItemClickListener {
    void onItemClick(int position, JiFenShopItem item);
}
