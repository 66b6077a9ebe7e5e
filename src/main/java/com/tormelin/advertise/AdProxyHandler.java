/*
 * Wraps an ad listener in a java.lang.reflect proxy so that every callback from an ad SDK passes
 * through invoke first. AdvertiseManager.createProxyListener builds one handler for each config it
 * tries. invoke sends events to analytics and sends errors back to the manager. Everything else is
 * handed to the wrapped listener.
 */
package com.tormelin.advertise;

import android.os.Bundle;
import android.view.ViewGroup;

import com.tormelin.analytics.AnalyticsManager;
import com.tormelin.commonlib.AppContext;
import com.tormelin.frame.ReflectUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.List;

public class AdProxyHandler implements InvocationHandler {
    /**
     * Held weakly so that the handler does not keep the ad container alive. Once the container is
     * collected, every callback stops here and returns a default value.
     */
    private WeakReference<ViewGroup> containerRef;
    private List<AdvertiseManager.AdvertiseConfig> items;
    private Bundle extras;
    private int index;
    private AdvertiseListener callback;
    private AdvertiseManager manager;
    private int startIndex;

    public AdProxyHandler(AdvertiseManager impl, ViewGroup contentView, List<AdvertiseManager.AdvertiseConfig> advertiseList, Bundle bundle, int width, AdvertiseListener listener, int startIndex) {
        this.manager = impl;
        this.containerRef = new WeakReference<>(contentView);
        this.items = advertiseList;
        this.extras = bundle;
        this.index = width;
        this.callback = listener;
        this.startIndex = startIndex;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (containerRef.get() == null) {
            // The wrapped listener is not called after its container is gone. The caller gets
            // ReflectUtils' default value for the method's return type.
            return ReflectUtils.defaultReturnValue(method);
        }
        try {
            switch (method.getName()) {
                case "onEvent":
                    String event = (String) args[0];
                    Bundle bundle = (Bundle) args[1];
                    AnalyticsManager.getInstance().forwardEvent(AppContext.context, event, bundle);
                    break;
                // Errors never reach the call at the end of invoke. notifyError reports the error
                // to analytics and then calls onAdError on callback itself, so the listener sees
                // each error once.
                case "onAdError":
                    AdvertiseError error = (AdvertiseError) args[0];
                    manager.notifyError(error, containerRef.get(), items, extras, index, callback, startIndex);
                    return ReflectUtils.defaultReturnValue(method);
                case "onADClicked":
                    AdvertiseSettings.reportPreload = true;
                    break;
            }
            // onEvent and onADClicked reach the listener here after their side effects, with the
            // arguments unchanged.
            Object invoke = method.invoke(callback, args);
            return invoke;
        } catch (Throwable t) {
            t.getMessage();
        }
        return ReflectUtils.defaultReturnValue(method);
    }
}
