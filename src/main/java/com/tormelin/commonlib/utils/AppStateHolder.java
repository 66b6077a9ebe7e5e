package com.tormelin.commonlib.utils;

/** App state shared between screens: the store tab to show next (-1 for none). */
public final class AppStateHolder {
    private static final AppStateHolder INSTANCE = new AppStateHolder();
    private volatile int storeTabIndex = -1;

    private AppStateHolder() {
    }

    public static AppStateHolder getInstance() {
        return INSTANCE;
    }

    public int getStoreTabIndex() {
        return storeTabIndex;
    }

    public void setStoreTabIndex(int index) {
        storeTabIndex = index;
    }
}
