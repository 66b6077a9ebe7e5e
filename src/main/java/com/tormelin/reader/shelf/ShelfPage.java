package com.tormelin.reader.shelf;

/** The shelf tab page: it sees the home screen's touches first (to close its menu). */
public interface ShelfPage extends TouchDispatcher {
}
