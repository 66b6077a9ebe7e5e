/*
 * Interception watches each gesture on its way to the children and claims it once the finger moves
 * down past the touch slop. The rest of the gesture then reaches onTouchEvent, which moves the
 * panel through moveTo and, on release, hands off to settle. Both handlers share downY and
 * dragging. The offset is measured from the down point, so the panel catches up on the slop at its
 * first move.
 */
package com.tormelin.commonlib.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Panel that the user drags down to close: it follows the finger, reports the progress, and when
 * released past half its height slides out and finishes its activity; otherwise it slides back.
 */
public class SwipeBackLayout extends FrameLayout {

    public interface SwipeBackListener {
        /**
         * @param anchorRate drag distance / panel height
         * @param screenRate drag distance / screen height
         */
        void onSwipeProgress(float anchorRate, float screenRate);
    }

    private final int touchSlop;
    private SwipeBackListener listener;
    private float downY;
    private boolean dragging;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSwipeBackListener(SwipeBackListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Recomputed on every move, so only a downward drag beyond the slop is taken;
                // upward or sideways motion leaves the gesture with the children.
                dragging = ev.getRawY() - downY > touchSlop;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Clamped at 0 so the panel never rises above its resting place: a down at 500 and
                // a finger at 450 give offset 0.
                moveTo(Math.max(0, ev.getRawY() - downY));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // The test is strictly over half: with a height of 800, a translation of 401
                // closes and 400 slides back.
                settle(getTranslationY() > getHeight() / 2f);
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void moveTo(float offset) {
        setTranslationY(offset);
        if (listener != null) {
            int screenHeight = getResources().getDisplayMetrics().heightPixels;
            // Zero sizes report 0 rather than dividing by zero; offset 200, height 800 and screen
            // 2000 give 0.25 and 0.1.
            listener.onSwipeProgress(getHeight() == 0 ? 0 : offset / getHeight(),
                    screenHeight == 0 ? 0 : offset / screenHeight);
        }
    }

    private void settle(final boolean close) {
        animate().translationY(close ? getHeight() : 0)
                .setUpdateListener(animation -> moveTo(getTranslationY()))
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // animate() returns the view's one ViewPropertyAnimator, so without
                        // clearing, these listeners would fire again on later animations.
                        animate().setListener(null).setUpdateListener(null);
                        if (close && getContext() instanceof Activity) {
                            ((Activity) getContext()).finish();
                        }
                    }
                }).start();
    }
}
