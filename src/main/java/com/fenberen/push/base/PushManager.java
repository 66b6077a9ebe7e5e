package com.fenberen.push.base;

/**
 * The app's side of push: the push service modules (Firebase, Umeng, Huawei; none is built into
 * this app) hand their messages to onMessageReceived, and the app's listener shows them.
 */
public class PushManager {

    public interface OnPushMessageReceivedListener {
        void onPushMessageReceived(PushMessage message);
    }

    private static final PushManager INSTANCE = new PushManager();
    private OnPushMessageReceivedListener listener;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void setOnPushMessageReceivedListener(OnPushMessageReceivedListener listener) {
        this.listener = listener;
    }

    /** A push service received a message; it goes to the app's listener. */
    public void onMessageReceived(PushMessage message) {
        OnPushMessageReceivedListener l = listener;
        if (l != null && message != null) {
            l.onPushMessageReceived(message);
        }
    }

    /**
     * Sends the device token to the push service again (after a login change). The token belongs
     * to a push service module; with none built in there is nothing to send.
     */
    public void reUploadToken() {
    }

    /** The Umeng module's start-up hook; it has no work without that module. */
    public void umengPushOnAppStart() {
    }
}
