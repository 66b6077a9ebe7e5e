package com.tormelin.commonlib.common;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * A popup that slides up from the bottom of the screen, across its width (a bottom sheet). The
 * back key and a touch outside close it unless the subclass says otherwise.
 */
public abstract class BaseBottomSheetDialog<VH extends AbsPopupWindow.ContentHolder> extends BaseDialog<VH> {
    /**
     * The holder of a popup's views. It finds them in bind; holders name that step bind,
     * bindView, bindViews, initViews or init, and each default hands on to the next name.
     */
    public interface ViewHolder extends AbsPopupWindow.ContentHolder {
        @Override
        default void bind(View v) {
            bindView(v);
        }

        default void bindView(View v) {
            bindViews(v);
        }

        default void bindViews(View v) {
            initViews(v);
        }

        default void initViews(View v) {
            init(v);
        }

        default void init(View v) {
        }
    }

    public BaseBottomSheetDialog(@NonNull Context context) {
        super(context);
    }

    protected VH getViewHolder() {
        return getContentHolder();
    }

    @Override
    protected View createContentView(Context context) {
        return inflateView(context);
    }

    protected View inflateView(Context context) {
        throw new IllegalStateException(getClass().getName() + " creates no content view");
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int getPopupWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected boolean isTouchOutsideDismissible() {
        return isOutsideCancelable() && shouldCancelOnBack();
    }

    protected boolean isOutsideCancelable() {
        return true;
    }

    protected boolean shouldCancelOnBack() {
        return true;
    }

    /** Full screen sheets cover the whole height. */
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    public int getAnimationStyle() {
        return isShowAnimation() ? android.R.style.Animation_InputMethod : 0;
    }

    public void showPopup() {
        if (isFullScreen()) setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        show();
        onShow();
    }

    public void onShow() {
    }

    @Override
    protected void onDismissed() {
        onDetach();
    }

    protected void onDetach() {
    }
}
