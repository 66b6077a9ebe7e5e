/*
 * Keeps a static, duplicate-free list of screens and calls onLanguageChange on each one when
 * notifyLanguageChanged runs.
 */
package com.tormelin.commonlib.changelanguage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The screens to tell when the app language changes; notifyLanguageChanged tells them all. */
public final class LanguageManager {
    /**
     * Copy-on-write so a listener may register or unregister during notifyLanguageChanged without
     * breaking the loop, which keeps iterating the list as it was when it began.
     */
    private static final List<LanguageChangeListener> listeners = new CopyOnWriteArrayList<>();

    private LanguageManager() {
    }

    public static void register(LanguageChangeListener l) {
        if (l != null && !listeners.contains(l)) listeners.add(l);
    }

    public static void unregister(LanguageChangeListener l) {
        listeners.remove(l);
    }

    public static void notifyLanguageChanged() {
        for (LanguageChangeListener l : listeners) l.onLanguageChange();
    }
}
