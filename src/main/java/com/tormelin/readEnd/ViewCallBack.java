package com.tormelin.readEnd;

/**
 * The read-end screen's handler of its title bar: on "change" it lays the page out again under the
 * bar (scrolls to the recommended book below it).
 */
public interface ViewCallBack extends ReadEndCallback {
    void onTopBarLaidOut();

    @Override
    default void onChange() {
        onTopBarLaidOut();
    }
}
