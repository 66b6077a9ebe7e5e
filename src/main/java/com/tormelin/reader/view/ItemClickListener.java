package com.tormelin.reader.view;

/**
 * Click on one text of a text banner: the text and its index.
 */
public interface ItemClickListener {
    void onItemClick(String data, int index);
}
