/*
 * Base for popups that act like screen-wide dialogs. The constructor builds the content view and
 * its ContentHolder from subclass hooks, sets focus, size and soft input behaviour, and installs a
 * dismiss listener. Showing goes through the owning BaseActivity's PopupWindowManager when there
 * is one. Otherwise it calls showAtLocation on the outermost Activity's decor view, or on the view
 * given to setParentView. Calls through showAtLocation or the four-argument showAsDropDown dim the
 * screen with backgroundAlpha. Dismissal clears the dim, unregisters lifecycle callbacks, calls
 * onDismissed and lets the manager show the next queued popup.
 */
package com.tormelin.commonlib.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tormelin.commonlib.common.ActivityUtils;

/**
 * 泛型绑定类,也可理解为全局Dialog
 *
 * @param <VH>
 */
public abstract class AbsPopupWindow<VH extends AbsPopupWindow.ContentHolder> extends PopupWindow implements Application.ActivityLifecycleCallbacks {

    public static final String TAG = "AbsPopupWindow";
    protected Context context;
    /**
     * Dim level handed to DimmableScreen.setAlpha when the popup shows; dismissal passes 0
     * instead.
     */
    protected int backgroundAlpha = 128;
    /**
     * Set only when the context resolves to a BaseActivity; while null, show() displays at once
     * and dismissal notifies no manager.
     */
    PopupWindowManager manager = null;
    private VH contentHolder;
    private boolean dimEnabled = true;
    /**
     * Optional anchor for showPopup; null falls back to the outermost Activity's decor view.
     */
    private View parentView;
    public OnDismissListener dismissListener = new OnDismissListener() {
        @Override
        public void onDismiss() {
            // The dim is cleared before the manager is told, because the manager may show the next
            // queued popup at once and that popup's showAtLocation sets the dim again; the reverse
            // order would undo the new popup's dim.
            if (dimEnabled) {
                setActivityAlpha(0);
            }
            Activity activity = ActivityUtils.findActivity(context);
            if (activity != null && isLifecycleAware())
                activity.getApplication().unregisterActivityLifecycleCallbacks(AbsPopupWindow.this);

            onDismissed();

            if (manager != null) {
                manager.onPopupDismissed(AbsPopupWindow.this);
            }
        }
    };

    /**
     * Calls createContentView, getPopupWidth, isFocusableMode, getAnimationStyle,
     * createContentHolder and isLifecycleAware from the base constructor, before any subclass
     * field initializer or constructor body runs, so overrides must not depend on subclass fields.
     */
    public AbsPopupWindow(@NonNull Context context) {
        super(context);
        this.context = context;
        Activity activity = ActivityUtils.findActivity(context);
        if (activity instanceof BaseActivity) {
            this.manager = ((BaseActivity) activity).getAbsPopupWindowManager();
        }
        View contentView = createContentView(context);
        this.setContentView(contentView);
        setWidth(getPopupWidth());

        // Focusable mode: the popup window takes focus and accepts outside touches, and its height
        // wraps the content.
        if (isFocusableMode()) {
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            this.setFocusable(true);//为true时就会可以获取焦点，就不能穿透获取不了响应了
            contentView.setFocusable(false);
            this.setOutsideTouchable(true);
        } else {
            // Non-focusable mode: the popup fills the height and does not take window focus, so
            // the content view itself takes key focus to receive the back key.
            this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
            this.setFocusable(false);
            this.setOutsideTouchable(false);
            contentView.setFocusable(true);
            contentView.setFocusableInTouchMode(true);
            contentView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Returning true consumes the back key at the content view; every other key
                    // returns false and is left to other handlers.
                    return keyCode == KeyEvent.KEYCODE_BACK; //拦截返回键
                }
            });
        }

        setAnimationStyle(getAnimationStyle());


        this.setBackgroundDrawable(new BitmapDrawable());
        // The popup interacts with the input method in both focus modes and is resized when the
        // keyboard opens.
        this.setInputMethodMode(INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // The holder is created after setContentView and bound once to the same view
        // createContentView returned; getContentHolder returns it afterwards.
        contentHolder = createContentHolder();
        contentHolder.bind(contentView);

        // Registers only when the subclass opts in, and the dismiss listener unregisters under the
        // same condition. If the popup is never dismissed, the callbacks are dropped when that
        // Activity is destroyed.
        if (activity != null && isLifecycleAware()) {
            activity.getApplication().registerActivityLifecycleCallbacks(this);
        }
        //重置dismiss时的回调,
        setOnDismissListener(dismissListener);
    }

    /**
     * 向上查找最外层的父Activity
     */
    public Activity getActivity(Context context) {
        // findActivity resolves the context to an Activity, then the loop climbs getParent so an
        // embedded child Activity yields its top-level host, whose window and DimmableScreen are
        // used.
        Activity activity = ActivityUtils.findActivity(context);
        while (activity != null && activity.getParent() != null) {
            activity = activity.getParent();
        }
        return activity;
    }

    protected int getPopupWidth() {
        return FrameLayout.LayoutParams.MATCH_PARENT;
    }

    protected boolean isFocusableMode() {
        return true;
    }

    protected abstract View createContentView(Context context);

    protected abstract VH createContentHolder();

    protected VH getContentHolder() {
        return contentHolder;
    }

    @Override
    public abstract int getAnimationStyle();

    protected int getGravity() {
        return Gravity.CENTER;
    }

    protected boolean isLifecycleAware() {
        return false;
    }

    protected void onPaused() {
        //ignore
    }

    protected void onResumed() {
        //ignore
    }

    protected void onDismissed() {
        //ignore
    }

    public void setDimEnabled(boolean adJustLight) {
        dimEnabled = adJustLight;
    }

    public void setBackgroundAlpha(int alpha) {
        backgroundAlpha = alpha;
    }

    protected int getBackgroundAlpha() {
        return backgroundAlpha;
    }

    /**
     * A finishing Activity counts as not alive, so nothing is shown on a screen that is closing.
     */
    private boolean isActivityAlive(Activity activity) {
        if (activity.isFinishing())
            return false;
        return !activity.isDestroyed();
    }

    /**
     * Does nothing when dim is off or the outermost Activity is not a DimmableScreen. Dismissal
     * passes 0 to clear the dim.
     */
    protected void setActivityAlpha(int backgroundAlpha) {
        if (!dimEnabled)
            return;

        Activity activity = getActivity(context);
        if (activity != null && activity instanceof DimmableScreen) {
            ((DimmableScreen) activity).setAlpha(backgroundAlpha);
        }
    }

    public void setParentView(View view) {
        this.parentView = view;
    }

    @Override
    public final void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public final void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public final void onActivityResumed(@NonNull Activity activity) {
        // Compares references, so the hooks fire only when the popup was built with the Activity
        // object itself as context, not a wrapper; onActivityDestroyed unwraps with findActivity
        // instead.
        if (context == activity)
            onResumed();
    }

    @Override
    public final void onActivityPaused(@NonNull Activity activity) {
        if (context == activity)
            onPaused();
    }

    @Override
    public final void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public final void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public final void onActivityDestroyed(@NonNull Activity activity) {
        if (activity == ActivityUtils.findActivity(context))
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
    }

    /**
     * Default false makes the manager show this popup at once instead of queueing it; subclasses
     * return true to wait their turn.
     */
    public boolean isQueued() {
        return false;
    }

    public void show() {
        showPopup(false);
    }

    public void showFromQueue() {
        showPopup(true);
    }

    public void showPopup(boolean ignoreManager) {
        // show() routes through the manager when present; showFromQueue passes true so the
        // manager's own call shows the popup directly instead of handing it back to the manager.
        if (manager != null && !ignoreManager) {
            manager.showOrQueue(this);
        } else {
            try {
                Activity activity = getActivity(context);
                if (activity != null && isActivityAlive(activity)) {
                    View parent = activity.getWindow().getDecorView();
                    // Position comes from getGravity, centered unless overridden, with zero
                    // offsets; nothing is shown when the Activity is missing or not alive.
                    showAtLocation(parentView != null ? parentView : parent,
                            getGravity(),
                            0, 0);
                }
            } catch (Throwable throwable) {
                throwable.getMessage();
            }


        }
    }

    @Override
    public void setOnDismissListener(@Nullable final OnDismissListener listener) {
        // Wraps any other listener so dismissListener runs first and the caller's second; passing
        // dismissListener itself, as the constructor does, installs it alone, and null keeps only
        // the built-in cleanup. Each call replaces the previous wrapper, so only the last caller's
        // listener runs.
        super.setOnDismissListener(listener != dismissListener ? new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissListener != null)
                    dismissListener.onDismiss();
                if (listener != null)
                    listener.onDismiss();
            }
        } : dismissListener);
    }

    @Override
    public void update() {
        super.update();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        // Dims before the window is added, using the current getBackgroundAlpha value.
        setActivityAlpha(getBackgroundAlpha());
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        setActivityAlpha(getBackgroundAlpha());
        super.showAtLocation(parent, gravity, x, y);
    }

    //显示在控件旁边
    public void showNearView(View anchorView) {
        // Uses the anchor's context, not the popup's, to find the Activity, and returns without
        // showing when it is missing or not alive.
        Activity activity = getActivity(anchorView.getContext());
        if (activity == null || !isActivityAlive(activity)) {
            return;
        }

        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];

        int[] screenSize = ActivityUtils.getScreenSize(activity);
        int screenW = screenSize[0];


        getContentView().measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int popWidth = getContentView().getMeasuredWidth();

        int popHeight = getContentView().getMeasuredHeight();
        // && binds tighter than ||, so this falls back to a drop-down when the measured width is
        // negative, or when the popup is wider than the space left of the anchor and would also
        // overflow on the right.
        if (popWidth < 0 || popWidth > x && x + popWidth + anchorView.getWidth() > screenW) {   //pop长度大于可使用长度
            showAsDropDown(anchorView);
        } else {
            // Centers the popup vertically on the anchor. Example: anchor at y 500 with height 80
            // and popup height 200 gives 500 + 40 - 100 = 440.
            y = y + anchorView.getHeight() / 2 - popHeight / 2;
            // Picks the side by comparing x with screenW - x + anchor width. Example: screenW
            // 1080, x 900, anchor width 100, popup width 300: 900 > 280, so the popup goes to the
            // left at x 600.
            if (x > screenW - x + anchorView.getWidth()) {
                x -= popWidth;
            } else {
                x += anchorView.getWidth();
            }
            // NO_GRAVITY makes x and y offsets from the top-left, matching the screen coordinates
            // computed above.
            showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y);
        }
    }


    /**
     * Receives the content view once, in the AbsPopupWindow constructor, right after it is set on
     * the popup.
     */
    public interface ContentHolder {
        void bind(View contentView);
    }
}
