package com.tormelin.bookread.common;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The bookmark ribbon at the top right of the page: a tap marks or unmarks the page and tells the
 * listener. It hides while the reader's menu is open (the top bar covers it) and comes back when
 * the menu closes, below the status bar when one is shown.
 */
public class BookmarkManager {

    public interface BookmarkChangeListener {
        void onBookmarkAdded(View view);

        void onBookmarkRemoved(View view);
    }

    private final Activity activity;
    private TextView ribbon;
    private View anchorView;
    private BookmarkChangeListener listener;
    private boolean marked;

    private BookmarkManager(Activity activity) {
        this.activity = activity;
    }

    public static BookmarkManager create(Activity activity) {
        return new BookmarkManager(activity);
    }

    public void setBookmarkListener(BookmarkChangeListener listener) {
        this.listener = listener;
    }

    /** The top bar; the ribbon is placed in the same window, at its right end. */
    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    /** The menu opens (in the reader's menu style): the ribbon makes way for the top bar. */
    public void setMenuStyle(int style) {
        if (ribbon != null) ribbon.setVisibility(View.GONE);
    }

    /** The menu closed: shows the ribbon when visible, under the status bar when statusBarMode is 1. */
    public void refreshVisibility(boolean visible, int statusBarMode, boolean anim) {
        if (!visible) {
            if (ribbon != null) ribbon.setVisibility(View.GONE);
            return;
        }
        if (ribbon == null && !attach()) return;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ribbon.getLayoutParams();
        lp.topMargin = statusBarMode == 1 ? ScreenUtils.getStatusBarHeightForActivity(activity) : 0;
        ribbon.setLayoutParams(lp);
        ribbon.setVisibility(View.VISIBLE);
        if (anim) {
            ribbon.setAlpha(0f);
            ribbon.animate().alpha(marked ? 1f : 0.35f).setDuration(200).start();
        }
    }

    private boolean attach() {
        View content = activity.findViewById(android.R.id.content);
        if (!(content instanceof FrameLayout) || activity.isFinishing()) return false;
        ribbon = new TextView(activity);
        int size = (int) (24 * activity.getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size * 3 / 2, Gravity.TOP | Gravity.END);
        lp.rightMargin = anchorView != null ? anchorView.getPaddingRight() + size / 2 : size / 2;
        ribbon.setAlpha(0.35f);
        ribbon.setBackgroundColor(0xFFD84343);
        ribbon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                marked = !marked;
                v.setAlpha(marked ? 1f : 0.35f);
                if (listener == null) return;
                if (marked) listener.onBookmarkAdded(v);
                else listener.onBookmarkRemoved(v);
            }
        });
        ((ViewGroup) content).addView(ribbon, lp);
        return true;
    }

    public void release() {
        if (ribbon != null && ribbon.getParent() instanceof ViewGroup) {
            ((ViewGroup) ribbon.getParent()).removeView(ribbon);
        }
        ribbon = null;
        listener = null;
        anchorView = null;
    }
}
