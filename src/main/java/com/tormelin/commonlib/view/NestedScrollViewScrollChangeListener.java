/*
 * Installs one scroll-change listener on the view, replacing any set before. It forwards every
 * change and derives the scroll state by debouncing: each change reschedules an idle callback on
 * the view.
 */
package com.tormelin.commonlib.view;

import androidx.core.widget.NestedScrollView;

/**
 * Reports the scroll changes of a NestedScrollView and its scroll state: SCROLLING on the first
 * change, IDLE once no change came for 100 ms.
 */
public final class NestedScrollViewScrollChangeListener {
    private static final long IDLE_DELAY_MS = 100;

    public enum ScrollState {
        IDLE, SCROLLING
    }

    public interface ScrollListener {
        void onScrollChanged(int scrollX, int scrollY, int oldX, int oldY);

        void onScrollStateChanged(ScrollState scrollState);
    }

    private NestedScrollViewScrollChangeListener() {
    }

    public static void attach(NestedScrollView view, ScrollListener listener) {
        // This one-element array lets both lambdas share and change the state for this view.
        final ScrollState[] state = {ScrollState.IDLE};
        final Runnable idle = () -> {
            state[0] = ScrollState.IDLE;
            listener.onScrollStateChanged(ScrollState.IDLE);
        };
        // The cast picks NestedScrollView's overload; View has one with the same lambda shape, so
        // without the cast the call is ambiguous.
        view.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldX, oldY) -> {
            listener.onScrollChanged(scrollX, scrollY, oldX, oldY);
            if (state[0] == ScrollState.IDLE) {
                state[0] = ScrollState.SCROLLING;
                listener.onScrollStateChanged(ScrollState.SCROLLING);
            }
            // Removing the callback before posting it again makes IDLE fire 100 ms after the last
            // change. A burst of changes yields one SCROLLING and one IDLE.
            v.removeCallbacks(idle);
            v.postDelayed(idle, IDLE_DELAY_MS);
        });
    }
}
