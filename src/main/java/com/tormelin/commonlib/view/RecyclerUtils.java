package com.tormelin.commonlib.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.tormelin.analytics.ExposureTracker;
import com.tormelin.analytics.RefreshCallback;
import com.tormelin.bookread.text.textpanel.UpdateListener;

/**
 * Helpers over the holders a list (RecyclerView, or the inner list of a ViewPager2) shows now:
 * refresh them (RefreshCallback: countdowns and bound data), update them (UpdateListener: theme,
 * release), and report the exposure of what is visible.
 */
public final class RecyclerUtils {
    private RecyclerUtils() {
    }

    private interface HolderAction {
        void run(RecyclerView.ViewHolder holder);
    }

    private static RecyclerView listOf(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewPager2 && ((ViewPager2) view).getChildCount() > 0 && ((ViewPager2) view).getChildAt(0) instanceof RecyclerView) {
            return (RecyclerView) ((ViewPager2) view).getChildAt(0);
        }
        return null;
    }

    private static void forEachHolder(View view, HolderAction action) {
        RecyclerView list = listOf(view);
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (list.getChildAdapterPosition(child) != RecyclerView.NO_POSITION) {
                action.run(list.getChildViewHolder(child));
            }
        }
    }

    /** Calls onRefresh on every shown holder that is a RefreshCallback. */
    public static void refreshVisible(View view) {
        forEachHolder(view, holder -> {
            if (holder instanceof RefreshCallback) {
                ((RefreshCallback) holder).onRefresh();
            }
        });
    }

    public static void refreshChildren(View view) {
        refreshVisible(view);
    }

    public static void refreshHolders(View view) {
        refreshVisible(view);
    }

    public static void refreshRecyclerView(View view) {
        refreshVisible(view);
    }

    public static void refreshViewPager(View view) {
        refreshVisible(view);
    }

    public static void refreshVisibleItems(View view) {
        refreshVisible(view);
    }

    public static void resetCountdowns(View view) {
        refreshVisible(view);
    }

    /** The list is shown again: its holders refresh. */
    public static void attach(View view) {
        refreshVisible(view);
    }

    /** Calls onUpdate on every shown holder that is an UpdateListener. */
    public static void updateTheme(View view) {
        forEachHolder(view, holder -> {
            if (holder instanceof UpdateListener) {
                ((UpdateListener) holder).onUpdate();
            }
        });
    }

    /** The list goes away: its holders update (and drop what they run). */
    public static void release(View view) {
        updateTheme(view);
    }

    public static void detach(View view) {
        release(view);
    }

    /** Reports the exposure of the tracked items the list shows now. */
    public static void checkExposure(View view) {
        ExposureTracker.postExposure(view, null);
    }

    public static void checkVisibleItems(View view) {
        checkExposure(view);
    }

    public static void notifyIdle(View view) {
        checkExposure(view);
    }
}
