package com.tormelin.reader.shelf;

import java.util.Observable;

/** How many books the shelf holds; observers hear every change of the shelf's rows. */
public class ShelfDataStore extends Observable {
    private static final ShelfDataStore INSTANCE = new ShelfDataStore();
    private volatile int count;

    public static ShelfDataStore getInstance() {
        return INSTANCE;
    }

    public int getCount() {
        return count;
    }

    void setCount(int count) {
        this.count = count;
        setChanged();
        notifyObservers(count);
    }
}
