package com.tormelin.common.record;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The open screens, oldest first: screens register when created and unregister when destroyed.
 */
public class RecordManager {
    private static final RecordManager INSTANCE = new RecordManager();

    private final ArrayList<WeakReference<RecordableScreen>> screens = new ArrayList<>();

    public static RecordManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(RecordableScreen screen) {
        unregister(screen);
        screens.add(new WeakReference<>(screen));
    }

    public synchronized void unregister(RecordableScreen screen) {
        for (int i = screens.size() - 1; i >= 0; i--) {
            RecordableScreen s = screens.get(i).get();
            if (s == null || s == screen) {
                screens.remove(i);
            }
        }
    }

    public synchronized void clear() {
        screens.clear();
    }

    /** The record infos of the open screens, oldest first, joined by ">". */
    synchronized String getPath() {
        StringBuilder sb = new StringBuilder();
        for (WeakReference<RecordableScreen> ref : screens) {
            RecordableScreen s = ref.get();
            if (s == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('>');
            }
            sb.append(s.getRecordInfo());
        }
        return sb.toString();
    }

    /** The record info of the newest open screen, or "" when none is open. */
    synchronized String getCurrent() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            RecordableScreen s = screens.get(i).get();
            if (s != null) {
                return s.getRecordInfo();
            }
        }
        return "";
    }
}
