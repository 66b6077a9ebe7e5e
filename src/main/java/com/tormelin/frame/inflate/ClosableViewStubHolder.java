/*
 * Adds a close listener to AsyncViewStubHolder: dismiss hides the inflated view and then calls the
 * listener, if one is set.
 */
package com.tormelin.frame.inflate;

import android.content.Context;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

public abstract class ClosableViewStubHolder<D> extends AsyncViewStubHolder<D>
{
    protected OnCloseListener closeListener = null;

    public ClosableViewStubHolder()
    {
    }

    public ClosableViewStubHolder(AsyncViewStub viewStub)
    {
        super(viewStub);
        // The stub constructors, including the layout one that delegates here, turn on attach
        // waiting; the no-arg constructor leaves it off.
        enableAttachWait();
    }

    public ClosableViewStubHolder(@NonNull Context context, @LayoutRes int layoutResID)
    {
        this(new AsyncViewStub(context, layoutResID));
    }

    // ==================== 关闭回调 ====================

    public void setCloseListener(OnCloseListener listener)
    {
        this.closeListener = listener;
    }

    /** Hides the view and tells the close listener. */
    public void dismiss()
    {
        // Before inflation hide changes nothing, yet the listener is still told.
        hide();
        notifyClose();
    }

    /**
     * 触发关闭回调
     */
    protected final void notifyClose()
    {
        if (closeListener != null)
        {
            closeListener.onClose();
        }
    }

    /**
     * 关闭回调接口
     */
    public interface OnCloseListener
    {
        /**
         * 关闭事件发生
         */
        void onClose();
    }
}
