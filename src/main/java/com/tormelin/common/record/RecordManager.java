package com.tormelin.common.record;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens open now, oldest first: registered when created, unregistered when destroyed. The
 * error reports carry their path ("MainActivity>BookDetail2Activity") as the referer.
 */
public class RecordManager {
    private static final RecordManager INSTANCE = new RecordManager();
    private final List<RecordableScreen> screens = new ArrayList<>();

    public static RecordManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(RecordableScreen screen) {
        screens.remove(screen);
        screens.add(screen);
    }

    public synchronized void unregister(RecordableScreen screen) {
        screens.remove(screen);
    }

    public synchronized void clear() {
        screens.clear();
    }

    /** The open screens' names, oldest first, joined by '>'; "" when none. */
    public synchronized String getPathStack() {
        StringBuilder sb = new StringBuilder();
        for (RecordableScreen screen : screens) {
            if (sb.length() > 0) {
                sb.append('>');
            }
            sb.append(screen.getClass().getSimpleName());
        }
        return sb.toString();
    }

    /** The newest screen's name, "" when none. */
    public synchronized String getCurrentScreen() {
        return screens.isEmpty() ? "" : screens.get(screens.size() - 1).getClass().getSimpleName();
    }
}
