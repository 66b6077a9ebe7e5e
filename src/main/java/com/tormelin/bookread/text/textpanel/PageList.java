package com.tormelin.bookread.text.textpanel;

import java.util.ArrayList;

/**
 * The laid-out pages the reader holds. When paging, it is a window of slots around the current
 * page (slot 2 of 5); when scrolling, the pages in reading order. A slot outside the list is
 * empty (null).
 */
public class PageList<T> {
    private final ArrayList<T> items;

    public PageList(int slots) {
        items = new ArrayList<>(slots);
    }

    public synchronized T getSlot(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    /** Puts item in slot index, growing the list with empty slots as needed. */
    public synchronized void setSlot(T item, int index) {
        while (items.size() <= index) {
            items.add(null);
        }
        items.set(index, item);
    }

    public T getItem(int index) {
        return getSlot(index);
    }

    public T getPage(int index) {
        return getSlot(index);
    }

    public synchronized int size() {
        return items.size();
    }

    public int getPageCount() {
        return size();
    }

    public synchronized T getFirst() {
        for (T item : items) {
            if (item != null) return item;
        }
        return null;
    }

    public synchronized T getLast() {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i) != null) return items.get(i);
        }
        return null;
    }

    public synchronized void clear() {
        items.clear();
    }
}
