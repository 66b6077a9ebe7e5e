/*
 * Drives the header view (id header) up and down in a CoordinatorLayout by setting its
 * translationY between getCollapsedOffset() and 0. Vertical nested pre-scrolls from a RecyclerView
 * move the header only while the list's first item is fully visible, and the scroll is consumed so
 * the list stays still. On finger-up settleHeader snaps a partly moved header to one end with an
 * OverScroller, and HeaderFlingTask applies the scroller position each frame. The state field and
 * HeaderStateListener track which end the header last reached; layoutChild must run before any
 * animation, since it stores the parent and child references.
 */
package com.tormelin.reader.view.behavior;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.reader.view.source.ViewOffsetBehavior;
import com.jr.cdxs.ereader.R;

import java.lang.ref.WeakReference;

public class MainHeaderBehavior extends ViewOffsetBehavior<View> {

    private static final int STATE_COLLAPSED      = 0;

    private static final int STATE_EXPANDED       = 1;

    private static final int SCROLL_DURATION_SHORT = 300;
    private static final int SCROLL_DURATION_LONG  = 600;
    /**
     * Set when a drag pins the header at the collapsed offset, letting further scrolls keep
     * passing through canDragHeader; cleared on ACTION_DOWN.
     */
    private boolean dragging;
    /**
     * Set when the list has just scrolled back to its first item in this gesture, which blocks
     * downward header drags until the next ACTION_DOWN.
     */
    private boolean overscrolled;
    private OverScroller scroller;
    private WeakReference<CoordinatorLayout> parentRef;
    private WeakReference<View>              childRef;
    private HeaderFlingTask flingTask;
    private HeaderStateListener stateListener;
    private int state = STATE_COLLAPSED;
    private int touchSlop;
    /**
     * First fully visible item seen on the previous pre-scroll; -1 means none yet, so the first
     * event cannot count as reaching the top.
     */
    private int lastFirstPosition = -1;
    private Context context;

    public MainHeaderBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initScroller();
        touchSlop = ViewConfiguration.getTouchSlop();
    }

    public MainHeaderBehavior() {
        initScroller();
        touchSlop = ViewConfiguration.getTouchSlop();
    }

    private boolean tabSuspension = false;

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
        if(tabSuspension){
            // With tabSuspension on, new nested scrolls are also refused while the state is
            // STATE_EXPANDED, so the header stays pinned.
            if ((nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) == 0 || isExpanded()) {
                return false;
            }
            return true;
        }else{
            if ((nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL)== 0) {
                return false;
            }
            return true;
        }
    }

    private boolean scrollingDown = true;

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target,
                                  int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        // Damps the header movement: a 30 px finger scroll moves the header 20 px, yet all 30 px
        // are reported as consumed.
        float scrollY = dy / 1.5F;
        scrollingDown = dy > 0;

        if (target instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) target;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // Layout managers other than LinearLayoutManager leave this at 0, so the list is
            // always treated as being at its top.
            int firstPosition = 0;
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                firstPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            }

            // Detects the list moving from a later item back to item 0 during this gesture, e.g. 3
            // then 0.
            if (firstPosition == 0 && firstPosition < lastFirstPosition) {
                overscrolled = true;
            }

            if (firstPosition == 0 && canDragHeader(child, (float) scrollY)) {
                float childTransY = child.getTranslationY();
                float translation = childTransY - scrollY;
                // Clamps the translation to the range [getCollapsedOffset(), 0]; reaching the
                // lower bound marks the drag as pinned and the state as STATE_EXPANDED, reaching 0
                // marks STATE_COLLAPSED.
                if (translation < getCollapsedOffset()) {
                    translation = getCollapsedOffset();
                    dragging = true;
                    setState(STATE_EXPANDED);
                } else if (translation > 0) {
                    translation = 0;
                    setState(STATE_COLLAPSED);
                }
                child.setTranslationY(translation);
                consumed[1] = dy;
            }
            lastFirstPosition = firstPosition;
        }
    }

    /**
     * Updates the state and notifies the listener only on a real change; without a listener the
     * state is still recorded.
     */
    private void setState(int state) {
        if (this.state != state) {
            this.state = state;
            if (stateListener == null) {
                return;
            }
            if (state == STATE_COLLAPSED) {
                stateListener.onCollapsed();
            } else {
                stateListener.onExpanded();
            }
        }

    }

    /**
     * Allows the drag when moving up while the header is above the collapsed offset, when a pinned
     * drag continues at that offset, or when moving down without overscroll.
     */
    private boolean canDragHeader(View child, float scrollY) {
        if (scrollY > 0 && child.getTranslationY() > getCollapsedOffset()) {
            return true;
        }
        if (child.getTranslationY() == getCollapsedOffset() && dragging) {
            return true;
        }
        return scrollY < 0 && !overscrolled;
    }

    /**
     * Does nothing while the state is STATE_EXPANDED or before layoutChild has stored the child;
     * otherwise cancels a running fling task and animates to the collapsed offset.
     */
    private void animateCollapse(int duration) {
        if (isExpanded()) {
            return;
        }
        if (childRef == null || childRef.get() == null) {
            return;
        }

        if (flingTask != null) {
            childRef.get().removeCallbacks(flingTask);
            flingTask = null;
        }
        scrollToCollapsed(duration);
    }


    public boolean isExpanded() {
        return state == STATE_EXPANDED;
    }

    private boolean isCollapsed(View child) {
        return child.getTranslationY() == getCollapsedOffset();
    }

    private void settleHeader(View child) {
        if (flingTask != null) {
            child.removeCallbacks(flingTask);
            flingTask = null;
        }
        // A header resting exactly at either end needs no snap.
        if (getCollapsedOffset() == child.getTranslationY() || child.getTranslationY() == 0) {// 无需处理

        } else {// 吸附
            new StringBuilder().append("====================child.getTranslationY()=").append(child.getTranslationY());
            // Compares against a third of the collapsed offset: with an offset of -300, the
            // threshold is -100, so a header at -150 follows the last scroll direction, while one
            // at -50 returns to 0.
            if(child.getTranslationY() < (getCollapsedOffset() / 3f)){// 在三分之一处
                if (scrollingDown) {// 上拉更多
                    scrollToCollapsed(SCROLL_DURATION_SHORT);
                } else {
                    scrollToExpanded(SCROLL_DURATION_SHORT);
                }
            }else{
                scrollToExpanded(SCROLL_DURATION_SHORT);
            }
        }
    }

    /**
     * Acts only while the state is STATE_EXPANDED and the child reference is set, then animates
     * translation back to 0.
     */
    private void animateExpand(int duration) {
        if (!isExpanded() || childRef == null || childRef.get() == null) {
            return;
        }

        if (flingTask != null) {
            childRef.get().removeCallbacks(flingTask);
            flingTask = null;
        }
        scrollToExpanded(duration);
    }

    /**
     * Needs childRef from layoutChild; the scroll runs from the current translation to the
     * collapsed offset.
     */
    private void scrollToCollapsed(int duration) {
        int currY = (int) childRef.get().getTranslationY();
        int dy = getCollapsedOffset() - currY;
        scroller.startScroll(0, currY, 0, dy, duration);
        postFling();
    }

    private void scrollToExpanded(int duration) {
        float translationY = childRef.get().getTranslationY();
        int dy = (int) -translationY;
        scroller.startScroll(0, (int) translationY, 0, dy, duration);
        postFling();
    }

    /**
     * A finished or zero-length scroll syncs the state at once; otherwise a per-frame task takes
     * over.
     */
    private void postFling() {
        if (scroller.computeScrollOffset()) {
            flingTask = new HeaderFlingTask(parentRef.get(), childRef.get());
            ViewCompat.postOnAnimation(childRef.get(), flingTask);
        } else {
            syncState(childRef.get());
        }
    }

    @Override
    protected void layoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        super.layoutChild(parent, child, layoutDirection);
        // For the no-argument constructor, the first layout supplies the context and creates the
        // scroller that the constructor could not.
        if (context == null) {
            context = parent.getContext();
            initScroller();
        }
        parentRef = new WeakReference<>(parent);
        childRef = new WeakReference<>(child);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, final View child, MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch clears the pinned and overscroll flags so the gesture is judged
                // afresh.
                dragging = false;
                overscrolled = false;
                downPoint.x = ev.getRawX();
                downPoint.y = ev.getRawY();

                break;
            case MotionEvent.ACTION_UP:
                upPoint.x = ev.getRawX();
                upPoint.y = ev.getRawY();

                settleHeader(child);
                break;
        }
        return super.onInterceptTouchEvent(parent, child, ev);
    }

    private PointF downPoint = new PointF();
    private PointF upPoint = new PointF();

    @Override
    public boolean onNestedPreFling(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, float velocityX, float velocityY) {
        // Returning true here consumes the fling, so the list flings only while the state is
        // STATE_EXPANDED.
        lastFirstPosition = -1;
        return !isExpanded();
    }

    public void collapse() {
        animateCollapse(SCROLL_DURATION_LONG);
    }

    public void expand() {
        animateExpand(SCROLL_DURATION_LONG);
    }

    private void syncState(View child) {
        // Reaching the collapsed offset counts as STATE_EXPANDED; any other translation counts as
        // STATE_COLLAPSED.
        setState(isCollapsed(child) ? STATE_EXPANDED : STATE_COLLAPSED);
    }

    /**
     * Needs the context from the XML constructor or from the first layout.
     */
    private int getCollapsedOffset() {
        return context.getResources().getDimensionPixelOffset(R.dimen.shelf_title_header_offset);
    }

    /**
     * The scroller stays null until a context is known; HeaderFlingTask checks for this before
     * use.
     */
    private void initScroller() {
        if (context != null) {
            scroller = new OverScroller(context);
        }
    }

    public void setStateListener(HeaderStateListener headerStateListener){
        this.stateListener = headerStateListener;
    }

    private class HeaderFlingTask implements Runnable {

        private final CoordinatorLayout parent;
        private final View layout;

        HeaderFlingTask(CoordinatorLayout parent, View layout) {
            this.parent = parent;
            this.layout = layout;
        }

        @Override
        public void run() {
            if (layout != null && scroller != null) {
                // Applies the scroller's position each animation frame and reposts until the
                // scroll ends, then records the final state.
                if (scroller.computeScrollOffset()) {
                    layout.setTranslationY(scroller.getCurrY());
                    ViewCompat.postOnAnimation(layout, this);
                } else {
                    syncState(layout);
                }
            }
        }
    }

    public interface HeaderStateListener {
        void onExpanded();

        void onCollapsed();
    }

    public void setTabSuspension(boolean tabSuspension) {
        this.tabSuspension = tabSuspension;
    }
}
