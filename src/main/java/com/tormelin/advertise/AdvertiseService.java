/*
 * Bound service that offers reward-ad preparation and requests to other processes over Binder.
 * Incoming calls carry JSON config lists and bundles; these are decoded on the binder thread,
 * moved to the main thread through handler unless already there, and passed to
 * RewardAdvertiseHelper. requestIds records live request ids, so a cancelRequest that arrives
 * before the posted task runs stops that request. A loaded reward ad is handed to
 * AdvertiseAttachActivity when its SDK and ad type form a supported combination. onDestroy clears
 * the warehouse activity, pending posts and the helper.
 */
package com.tormelin.advertise;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.alibaba.fastjson.JSON;
import com.tormelin.AdSdkEventListener;
import com.tormelin.reader.utils.BundleUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 广告服务
 */
public class AdvertiseService extends binder.BinderService<IAdvertiseRewardService.Stub>  implements AdSdkEventListener {

    /**
     * Created in onCreate and set to null in onDestroy; the binder methods assume it is set.
     */
    public RewardAdvertiseHelper helper;
    /**
     * Bound to the main looper; every helper call runs on the main thread, either directly or
     * through this handler.
     */
    private Handler handler;
    /**
     * Synchronized because binder threads add and remove ids while the main thread checks them.
     */
    List<Integer> requestIds = Collections.synchronizedList(new ArrayList<>());

    IAdvertiseRewardService.Stub binder = new IAdvertiseRewardService.Stub() {

        // Must run on the main thread. Starts the registration activity when the warehouse holds
        // none, then asks the helper to prepare the decoded configs.
        private void prepareAndLoad(List<AdvertiseManager.AdvertiseConfig> advertiseConfigs, Bundle bundle, IAdvertiseListener listener) {

            if(RewardAdvertiseWareHouse.getInstance().activity == null){
                AdvertiseRewardLoadActivity.start(AdvertiseService.this.getApplicationContext());
            }

            AdvertiseListener<RewardActivityAdvertise> advertiseListener =new AdvertiseListener<RewardActivityAdvertise>() {
                @Override
                public void onAdError(AdvertiseError error) {
                    try {
                        if (listener != null) {
                            listener.onAdError(JSON.toJSONString(error));
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onEvent(String eventName, Bundle params) {
                    if (listener != null) {
                        try {
                            listener.onEvent(eventName, BundleUtils.toJson(params));
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onAdLoad(RewardActivityAdvertise advertise) {
                    try {
                        if (listener != null) {

                            listener.onAdLoad(JSON.toJSONString(advertise));
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }

                    RewardAdvertiseWareHouse.getInstance().cacheAdvertise(advertise);
                }

                @Override
                public void onAdLoaded(AdRequest2 request) {
                    AdvertiseEvents.notifyAdInfo(this, request);
                }
            };


            helper.prepareAdvertise(advertiseConfigs, bundle);
        }

        @Override
        public void prepareAdvertise(String advertiseConfigs, String bundleJson, IAdvertiseListener listener) throws RemoteException {

            // Decoding happens on the calling binder thread, so malformed JSON fails here before
            // anything is posted.
            final List<AdvertiseManager.AdvertiseConfig> advertiseConfigs_ = JSON.parseArray(advertiseConfigs,AdvertiseManager.AdvertiseConfig.class);
            Bundle bundle = BundleUtils.jsonToBundle(bundleJson);

            // Binder calls normally arrive on binder threads, so the work is posted to the
            // main-looper handler unless the call is already on the main thread.
            if(Looper.getMainLooper() == Looper.myLooper()) {
                prepareAndLoad(advertiseConfigs_,bundle,listener);
            }else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        prepareAndLoad(advertiseConfigs_,bundle,listener);
                    }
                });
            }
        }

        @Override
        public void requestAdvertise(int reqId, String advertiseConfigs, String bundleJson, IAdvertiseRewardListener listener) throws RemoteException {
            // Recorded before posting, so a cancelRequest that arrives before the posted task runs
            // makes requestReward return early.
            requestIds.add(reqId);
            final List<AdvertiseManager.AdvertiseConfig> advertiseConfig_ = JSON.parseArray(advertiseConfigs,AdvertiseManager.AdvertiseConfig.class);
            final Bundle bundle = BundleUtils.jsonToBundle(bundleJson);

            if(Looper.getMainLooper() == Looper.myLooper()) {
                requestReward(reqId, listener, advertiseConfig_, bundle);
            }else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        requestReward(reqId, listener, advertiseConfig_, bundle);
                    }
                });
            }
        }

        @Override
        public void cancelRequest(int reqId) throws RemoteException {
            // The cast selects List.remove(Object). For example, with [5, 2] and reqId 2 it
            // removes the value 2 rather than the element at index 2.
            requestIds.remove((Integer)reqId);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        helper = new RewardAdvertiseHelper(this);
        handler = new Handler(getMainLooper());
    }

    @Override
    public void onDestroy() {
        // Clearing the slot makes a later prepare call start the registration activity again;
        // removing callbacks drops posted tasks that would otherwise use the nulled helper.
        RewardAdvertiseWareHouse.getInstance().activity = null;
        handler.removeCallbacksAndMessages(null);
        helper = null;
        super.onDestroy();
    }

    /**
     * Skips a request cancelled before this main-thread task ran; otherwise the helper runs it
     * with a wrapper around the remote listener.
     */
    private void requestReward(Integer reqId, IAdvertiseRewardListener listener, List<AdvertiseManager.AdvertiseConfig> advertiseConfig_, Bundle bundle) {
        if (!requestIds.contains(reqId)) {
            return;
        }
        helper.requestAdvertise(
                this,
                advertiseConfig_,
                bundle,
                new RewardAdvertiseRemoteWrapper(listener){
                    @Override
                    public void onAdLoad(RewardActivityAdvertise obj) {
                        // The parent class handles the load first; the attach activity starts only
                        // for SDK and ad-type combinations the config class accepts.
                        super.onAdLoad(obj);
                        if (!AdvertiseManager.AdvertiseConfig.isSupportedCombination(obj.sdkType, obj.adType)) {
                            return;
                        }
                        AdvertiseAttachActivity.start(AdvertiseService.this, obj, bundle, this);
                    }
                });
    }

    @Override
    public void onEvent(String s, Bundle bundle) {

    }

    /**
     * Returns the single binder field, so every client binds to the same stub.
     */
    @Override
    protected IAdvertiseRewardService.Stub createBinder() {
        return binder;
    }
}
