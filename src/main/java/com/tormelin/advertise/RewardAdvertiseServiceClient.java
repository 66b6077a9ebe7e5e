/*
 * Implements RewardAdvertiseProxy by forwarding preload and reward requests to AdvertiseService
 * through its IAdvertiseRewardService interface, with configs sent as JSON and the Bundle
 * converted by BundleUtils. bindAndRun is the single gate: calls made before the service connects
 * are queued and replayed once it does. A RemoteException drops the service reference, so the next
 * call binds again. clear cancels requests and unbinds; the other lifecycle and cache methods do
 * nothing here.
 */
package com.tormelin.advertise;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.alibaba.fastjson.JSON;
import com.tormelin.common.ServiceConnector;
import com.tormelin.reader.utils.BundleUtils;

import java.util.ArrayList;
import java.util.List;

public class RewardAdvertiseServiceClient implements RewardAdvertiseProxy {
    /**
     * Null until onServiceConnected and again after a disconnect or RemoteException;
     * requestReward2 reads it without checking, so it must run through bindAndRun.
     */
    IAdvertiseRewardService service;
    private Context context;
    private ServiceConnector serviceConnection;
    /**
     * True from the bind call until the connection callback, so concurrent callers queue instead
     * of binding twice.
     */
    private boolean connecting = false;
    private final List<Runnable> pendingTasks = new ArrayList<>();

    public RewardAdvertiseServiceClient(Context context) {
        serviceConnection = new ServiceConnector(context, AdvertiseService.class);
        this.context = context;
    }

    /**
     * 保证service在异步情况下也可以被调用(如果没有bind,绑定后再执行)
     */
    private synchronized void bindAndRun(Runnable task) {
        if (service != null) {
            task.run();
        } else {
            // While a bind is in flight the task waits in pendingTasks rather than starting a
            // second bind.
            if (connecting) {
                pendingTasks.add(task);
                return;
            }
            connecting = true;
            serviceConnection.bind(new ServiceConnector.Callback() {
                @Override
                public void onBindResult(boolean bRet) {
                }

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    // The task that started the bind runs here, then any queued while connecting.
                    RewardAdvertiseServiceClient.this.service = IAdvertiseRewardService.Stub.asInterface(service);
                    List<Runnable> queued;
                    // The queue is copied and cleared under the lock bindAndRun holds, then run
                    // outside it so other callers are not blocked meanwhile; service is already
                    // set, so their calls run directly.
                    synchronized (RewardAdvertiseServiceClient.this) {
                        connecting = false;
                        queued = new ArrayList<>(pendingTasks);
                        pendingTasks.clear();
                    }
                    task.run();
                    for (Runnable queuedTask : queued) {
                        queuedTask.run();
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    // Clearing both fields lets the next bindAndRun start a fresh bind.
                    connecting = false;
                    service = null;
                }
            });
        }
    }

    @Override
    public void preload(final List<AdvertiseManager.AdvertiseConfig> advertise, final Bundle data) {
        // A stub with no listener: preload results go back to no caller.
        final AdvertiseRewardListenerStub stub = new AdvertiseRewardListenerStub(null);
        bindAndRun(new Runnable() {
            @Override
            public void run() {
                String advertiseString = JSON.toJSONString(advertise);
                try {
                    service.prepareAdvertise(advertiseString, BundleUtils.toJson(data), stub);
                } catch (RemoteException e) {
                    // Dropping the reference makes the next bindAndRun bind again.
                    service = null;
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void clear() {
        if (serviceConnection != null) {
            if (service != null) {
                try {
                    // Cancels by this.context's hashCode, the same kind of key requestReward2
                    // sends with each request.
                    service.cancelRequest(context.hashCode());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            serviceConnection.unbind();
            // serviceConnection is nulled after unbinding, so a second clear does nothing.
            serviceConnection = null;
        }
    }

    @Override
    public void release() {

    }

    @Override
    public List<String> getCachedIds() {
        // Returns null, not an empty list.
        return null;
    }

    @Override
    public int removeCached(String[] cached) {
        return 0;
    }

    @Override
    public void setPreloadKeys(ArrayList<String> preloadKeys) {

    }

    @Override
    public void stop() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    public void requestReward2(Context context, final List<AdvertiseManager.AdvertiseConfig> advertise, final Bundle data, final RewardVediolAdvertiseListener listener) {
        String advertiseString = JSON.toJSONString(advertise);
        final AdvertiseRewardListenerStub stub = new AdvertiseRewardListenerStub(listener);

        // A null listener turns the call into a preload: prepareAdvertise instead of a request
        // tied to a context.
        if (listener == null) {// 仅做preload用
            try {
                service.prepareAdvertise(advertiseString, BundleUtils.toJson(data), stub);
            } catch (RemoteException e) {
                service = null;
                e.printStackTrace();
            }
        } else {// 带上当前界面Context的hashCode去加载广告
            try {
                service.requestAdvertise(context.hashCode(), advertiseString, BundleUtils.toJson(data), stub);
            } catch (RemoteException e) {
                service = null;
                e.printStackTrace();
            }
        }
    }

    @Override
    public void requestReward(final Context context, final List<AdvertiseManager.AdvertiseConfig> advertise, final Bundle data, final RewardVediolAdvertiseListener listener) {
        bindAndRun(new Runnable() {
            @Override
            public void run() {
                requestReward2(context, advertise, data, listener);
            }
        });
    }
}
