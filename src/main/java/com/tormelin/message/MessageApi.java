/*
 * Contract for a messaging component: it is initialized with a context, a token and a
 * MessageConfig, registers a MessageListener, exposes its MessageSdk and is told at app start with
 * an activity.
 */
package com.tormelin.message;

import android.app.Activity;
import android.content.Context;

import com.tormelin.AnalyticsBase;

import push.MessageConfig;
import push.MessageListener;

public interface MessageApi extends AnalyticsBase {
    void init(Context context, String cdToken, MessageConfig messageConfig);

    void register(MessageListener messageListener);

    /**
     * 获取消息通道的token
     */
    @Deprecated
    String getToken();

    MessageSdk getSdk();

    void onAppStart(Activity activity);
}
