/*
 * Orders popups for one screen: AbsPopupWindow.show hands each popup here. Queued popups wait in a
 * FIFO and the head is shown when the one before it is dismissed, while others show at once.
 */
package com.tormelin.commonlib.common;

import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

public class PopupWindowManager {

    /**
     * Holds at most 10 popups; ArrayBlockingQueue.add throws IllegalStateException when it is
     * full.
     */
    private Queue<AbsPopupWindow> pending = new ArrayBlockingQueue<>(10);

    private void showNext() {
        AbsPopupWindow pop = pending.peek();
        if (pop != null && !pop.isShowing())
            pop.showFromQueue();
    }

    public void onPopupDismissed(AbsPopupWindow pop) {
        pending.remove(pop);
        showNext();
    }

    public void showOrQueue(AbsPopupWindow pop) {
        if (pop.isQueued()) {
            pending.add(pop);
            if (pending.peek() == null || !pending.peek().isShowing()) {
                showNext();
            }
        } else {
            pop.showFromQueue();
        }
    }
}
