package com.tormelin.commonlib.common;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * A popup shown like a dialog in the middle of the screen. Subclasses give the content view and
 * its holder; the holder factory may be named createContentHolder, createHolder, createViewHolder,
 * createViews or createContent. A touch outside closes it unless the subclass says otherwise.
 */
public abstract class BaseDialog<VH extends AbsPopupWindow.ContentHolder> extends AbsPopupWindow<VH> {
    public BaseDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected VH createContentHolder() {
        return createHolder();
    }

    protected VH createHolder() {
        return createViewHolder();
    }

    protected VH createViewHolder() {
        return createViews();
    }

    protected VH createViews() {
        return createContent();
    }

    protected VH createContent() {
        throw new IllegalStateException(getClass().getName() + " creates no content holder");
    }

    @Override
    protected boolean isFocusableMode() {
        return shouldCloseOnTouchOutside();
    }

    protected boolean shouldCloseOnTouchOutside() {
        return isTouchOutsideDismissible();
    }

    protected boolean isTouchOutsideDismissible() {
        return true;
    }

    protected boolean isShowAnimation() {
        return true;
    }

    @Override
    public int getAnimationStyle() {
        return isShowAnimation() ? android.R.style.Animation_Dialog : 0;
    }

    /** Frees what the popup holds: onRelease, then it is closed. */
    protected void release() {
        onRelease();
        if (isShowing()) dismiss();
    }

    protected void onRelease() {
    }
}
