package com.tormelin.bookread.common;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The reader's top-right drop-down menu: one row per entry, each with its label, the day or night
 * variant of its icon (drawable name) and its click listener, all matched by index. A click closes
 * the menu and runs the entry's listener. A show asked for before the window can hold the popup is
 * kept pending until showPending.
 */
public class ToolbarMenu {
    private final int[] labels;
    private final String[] icons;
    private final View.OnClickListener[] listeners;
    private final PopupWindow popup;
    private final LinearLayout list;
    private boolean dayMode = true;
    private int topOffset;
    private boolean pending;

    public ToolbarMenu(Activity activity, int[] labels, String[] icons, View.OnClickListener[] listeners) {
        this.labels = labels;
        this.icons = icons;
        this.listeners = listeners;
        list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        popup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        buildRows(activity);
    }

    private void buildRows(Activity activity) {
        list.removeAllViews();
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        for (int i = 0; i < labels.length; i++) {
            TextView row = new TextView(activity);
            row.setText(labels[i]);
            row.setPadding(pad, pad, pad * 2, pad);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setCompoundDrawablePadding(pad);
            row.setCompoundDrawablesWithIntrinsicBounds(ThemeResources.getResourceId("drawable", icons[i], dayMode), 0, 0, 0);
            row.setTextColor(dayMode ? 0xFF333333 : 0xFFB0B0B0);
            final View.OnClickListener listener = i < listeners.length ? listeners[i] : null;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    if (listener != null) listener.onClick(v);
                }
            });
            list.addView(row);
        }
    }

    public void setDayMode(boolean dayMode) {
        if (this.dayMode != dayMode) {
            this.dayMode = dayMode;
            buildRows((Activity) list.getContext());
        }
    }

    public void setBackgroundRes(int resId) {
        list.setBackgroundResource(resId);
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public void show(Activity activity) {
        View root = activity.getWindow().getDecorView();
        if (root.getWindowToken() == null || activity.isFinishing()) {
            pending = true;
            return;
        }
        pending = false;
        popup.showAtLocation(root, Gravity.TOP | Gravity.END, 0, topOffset);
    }

    /** Places the menu this far below the top of the screen (the status bar height or 0). */
    public void setTopOffset(int offset) {
        topOffset = offset;
        if (popup.isShowing()) {
            popup.update(0, offset, -1, -1);
        }
    }

    public boolean hasPending() {
        return pending;
    }

    public void showPending(Activity activity) {
        if (pending) show(activity);
    }

    public void dismiss(Activity activity) {
        pending = false;
        if (popup.isShowing() && !activity.isDestroyed()) {
            popup.dismiss();
        }
    }
}
