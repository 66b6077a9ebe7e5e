package com.tormelin.reader.shelf;

import com.tormelin.beandata.shelf.ShelfDataWrapper;

import java.util.ArrayList;
import java.util.List;

/** The rows the shelf list shows now (ads included); a change is announced by ShelfDataStore. */
public class ShelfDataCache {
    private static final ShelfDataCache INSTANCE = new ShelfDataCache();
    private final List<ShelfDataWrapper> shelfData = new ArrayList<>();

    public static ShelfDataCache getInstance() {
        return INSTANCE;
    }

    public void setShelfData(List<ShelfDataWrapper> data) {
        int count;
        synchronized (this) {
            shelfData.clear();
            if (data != null) {
                shelfData.addAll(data);
            }
            count = countBooks();
        }
        ShelfDataStore.getInstance().setCount(count);
    }

    /** The shelf's books: rows with a book that is not the "add a book" tile. */
    private int countBooks() {
        int n = 0;
        for (ShelfDataWrapper row : shelfData) {
            if (row != null && row.bookShelfData != null && !row.bookShelfData.isAddType) {
                n++;
            }
        }
        return n;
    }
}
