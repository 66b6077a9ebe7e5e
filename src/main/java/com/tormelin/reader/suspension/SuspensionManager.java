package com.tormelin.reader.suspension;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tormelin.beandata.user.UserInfoData;

import java.lang.ref.WeakReference;

/**
 * The floating entry over the home screen. It shows only while all three hold: the current tab
 * allows it (setShow), nothing covers it for now (setVisible: the store's last-read card), no list
 * is being scrolled and the user is not in teen mode (the home screen dismisses it then).
 */
public class SuspensionManager {
    private static final SuspensionManager INSTANCE = new SuspensionManager();

    private WeakReference<FrameLayout> containerRef;
    private UserInfoData userInfo;
    private boolean show;
    private boolean visible = true;
    private boolean scrolling;

    public static SuspensionManager getInstance() {
        return INSTANCE;
    }

    /** Adds the floating container to the home screen's content, bottom end. */
    public void init(Activity activity) {
        dismiss();
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        FrameLayout container = new FrameLayout(activity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        content.addView(container, lp);
        containerRef = new WeakReference<>(container);
        refresh();
    }

    public void setUserInfo(UserInfoData userInfo) {
        this.userInfo = userInfo;
        refresh();
    }

    public void setShow(boolean show) {
        this.show = show;
        refresh();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        refresh();
    }

    /** Hidden while a list scrolls (SuspensionHelper). */
    void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
        refresh();
    }

    /** Removes the floating container from the screen. */
    public void dismiss() {
        FrameLayout container = containerRef == null ? null : containerRef.get();
        if (container != null && container.getParent() instanceof ViewGroup) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
        containerRef = null;
    }

    private void refresh() {
        FrameLayout container = containerRef == null ? null : containerRef.get();
        if (container != null) {
            container.setVisibility(show && visible && !scrolling && userInfo != null ? View.VISIBLE : View.GONE);
        }
    }
}
