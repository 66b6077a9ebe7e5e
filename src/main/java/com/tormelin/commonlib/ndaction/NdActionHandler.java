/*
 * Dispatches three message codes to an optional listener on the handler's looper, which is the
 * main looper unless one is given. MSG_DOWNLOAD_START passes msg.obj to onResult, MSG_RELOAD calls
 * onShowWait and MSG_HIDE_WAITING calls onHideWait. Every other code, including the success, ad
 * and charge constants, goes to the base Handler. With no listener set, the three codes are
 * ignored.
 */
package com.tormelin.commonlib.ndaction;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class NdActionHandler extends Handler {
    public static final int MSG_DOWNLOAD_START = 3100;
    public static final int MSG_RELOAD = 3101;
    public static final int MSG_HIDE_WAITING = 3102;

    public static final int MSG_SUCCESS = 3322;
    public final static int WHAT_AD_CLOSE = 9087;
    public final static int WHAT_AD_REWARD = 9088;
    public final static int WHAT_CHARGE_SUCCESS = 9089;
    private NdActionListener mOnNdActionListener;

    public NdActionHandler() {
        this(Looper.getMainLooper());
    }

    public NdActionHandler(Looper looper) {
        super(looper);
    }

    public void setOnNdActionListener(NdActionListener onNdActionListener) {
        mOnNdActionListener = onNdActionListener;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_DOWNLOAD_START:
                if (mOnNdActionListener != null) {
                    mOnNdActionListener.onResult(msg.obj);
                }
                break;
            case MSG_RELOAD:
                if (mOnNdActionListener != null) {
                    mOnNdActionListener.onShowWait();
                }
                break;
            case MSG_HIDE_WAITING:
                if (mOnNdActionListener != null) {
                    mOnNdActionListener.onHideWait();
                }
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }

    /**
     * Plain class with empty methods, so a subclass overrides only the callbacks it needs.
     */
    public static class NdActionListener {
        public void onResult(Object target) {
        }

        public void onShowWait() {
        }

        public void onHideWait() {
        }
    }
}
