/*
 * Handles the "requestadvertise" web action: after a repeat-tap guard and the UmpHelper dialog
 * step, it parses the "advertise" parameter into ad configs and shows a rewarded ad through
 * AdvertiseManager. When the reward fires, it reports it to the server with request tag 1033 or
 * 5205, then calls back into the page's JavaScript and starts an ad preload. Two fields carry
 * state between these stages, and both are set in requestAd. ndActionHandler is used by the
 * loading overrides to forward wait and hide messages to a web handler, and showPlace is read
 * later by handleOnJs for the preload. requestAd must therefore run before any reward arrives.
 */
package com.tormelin.reader.ndaction;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.fenberen.pay.base.R;
import com.tormelin.MetaDataUtil;
import com.tormelin.advertise.AdRequest2;
import com.tormelin.advertise.AdType;
import com.tormelin.advertise.AdvertiseError;
import com.tormelin.advertise.AdvertiseFactory;
import com.tormelin.advertise.AdvertiseManager;
import com.tormelin.advertise.RewardAdvertiseHelper;
import com.tormelin.advertise.RewardVediolAdvertiseListener;
import com.tormelin.advertise.app.AdPreloadHelper;
import com.tormelin.advertise.app.AdRewardHolder;
import com.tormelin.advertise.app.AdmobAdConverter;
import com.tormelin.advertise.app.ChangduRewardVideoAdvertiseAdapter;
import com.tormelin.advertise.app.PreloadResultBuilder;
import com.tormelin.beandata.Response_3505;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.shelf.Response_40037;
import com.tormelin.bookread.util.ReaderUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.commonlib.utils.CrashReporter;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.commonlib.utils.TestConfig;
import com.tormelin.content.response.Response_1033;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.commonlib.AppContext;
import com.tormelin.reader.activity.MainActivity;
import com.tormelin.reader.webview.NdActionWebHandler;
import com.tormelin.ump.UmpHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.net.RequestUrlBuilder;

/**
 * advertise:adSdkType|adType|placementId;....
 *
 * adPositionId:广告位ID
 * jsfunctionname:js callback函数名称
 * jsfunctionparams:回调的函数参数
 * ndaction=requestadvertise&advertise
 * placementid:放入ad_placement的广告placement
 */
public class RequestAdvertiseNdAction extends NdAction {
    /**
     * Placed in contentUrl of the AdRequest2 that the test-mode branch of requestAd builds for its
     * simulated reward.
     */
    public static final String AD_SOURCE_TEST = "AD_SOURCE_TEST";

    public static final String KEY_CONTENT_URL = "contenturl";
    public static final String KEY_AD_POSITION_ID = "adpositionid";
    /**
     * Id passed to ClickUtils.isRepeatAllowed with a 1500 ms window in shouldUrlLoading; when the
     * guard refuses, that call returns 0 without requesting an ad.
     */
    public static final int REPEAT_LIMIT_ID = 6562;
    /**
     * Handler from the most recent requestAd call; it stays null until then, so the loading
     * overrides forward nothing before the first request.
     */
    private NdActionHandler ndActionHandler;
    /**
     * Filled with a function name and one argument, for example name "onDone" and params "x" give
     * javascript:onDone('x'); the argument is inserted as-is between single quotes.
     */
    private static String JS_FORMAT = "javascript:%s('%s')";

    /**
     * 获取广告激励
     */
    private void commitAfterReward(AdRequest2 advertiseInfo, ActionEntity actionEntity, WebView webView, NdActionHandler actionHandler) {
        // equalsIgnoreCase on the literal tolerates a null parameter. "4" goes to the 5205 request
        // and any other value to 1033; since onAdReward only calls this for "3" or "4", "3" is
        // what reaches 1033.
        String afterViewObtainType = actionEntity.getParam("afterViewObtainType");
        if ("4".equalsIgnoreCase(afterViewObtainType)) {
            commitAfterRewardOn5205(advertiseInfo, actionEntity, webView, actionHandler);
        } else {
            commitAfterRewardOn1033(advertiseInfo, actionEntity, webView, actionHandler);
        }
    }

    /**
     * 通过1033协议提交广告奖励
     */
    private void commitAfterRewardOn1033(AdRequest2 advertiseInfo, ActionEntity actionEntity, final WebView webView, final NdActionHandler actionHandler) {
        RequestUrlBuilder builder;
        // 广告奖励协议
        builder = new RequestUrlBuilder();
        // placementName is sent as AdmobID and unitId as adAppId, and the sdk and ad type enums
        // are turned back into codes through AdmobAdConverter.
        builder.putParam("AdmobID", advertiseInfo.placementName);
        builder.putParam("AdmobConfigId", actionEntity.getParam("admobConfigId"));
        builder.putParam("BookId", actionEntity.getParam("bookId"));
        builder.putParam("ChapterId", actionEntity.getParam("chapterId"));
        builder.putParam("adSdkType", AdmobAdConverter.toSdkCode(advertiseInfo.sdkType));
        builder.putParam("adType", AdmobAdConverter.toAdTypeCode(advertiseInfo.adType));
        builder.putParam("adAppId", advertiseInfo.unitId);

        // Same key as KEY_AD_POSITION_ID; the raw string is sent unparsed, unlike requestAd, which
        // converts it to an int.
        final String adPositionId = actionEntity.getParam("adpositionid");
        builder.putParam("AdPositionId", adPositionId);
        final ActionEntity finalActionEntity = actionEntity;
        String url = builder.buildUrlForTag(1033);

        HttpHelper.Companion
                .getClient()
                .newBuilder()
                .setResponseClass(Response_1033.class)
                .setEnabled(true)
                .setUrl(url)
                .setRequestCode(1033)
                .setCallback(new HttpCallback<BaseData<Response_1033>>() {
                    @Override
                    public void onPulled(BaseData<Response_1033> data) {
                        // The JS callback and message 9088 run only when StatusCode is 10000,
                        // while the Description toast shows for every status.
                        if (data.StatusCode == 10000) {
                            handleOnJs(finalActionEntity, webView, actionHandler);

                            if (actionHandler != null) {
                                actionHandler.sendEmptyMessage(9088);
                            }
                        }

                        Toaster.postShortText(data.Description);

                    }

                    @Override
                    public void onError(int errCode, @Nullable Throwable throwable) {
                        // On any request failure only the network toast appears; the page gets no
                        // JS callback and the handler no message.
                        Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
                    }
                })
                .request();
    }

    /**
     * 通过5205协议提交广告奖励
     */
    private void commitAfterRewardOn5205(AdRequest2 advertiseInfo, ActionEntity actionEntity, final WebView webView, final NdActionHandler actionHandler) {
        RequestUrlBuilder builder;
        // 广告奖励协议
        builder = new RequestUrlBuilder();
        // Every action parameter is forwarded first; the sdk and ad type then follow as enum
        // constant names, not the converter codes used for 1033.
        builder.putAllParams(actionEntity.getParams());
        builder.putParam("AdSdkType", advertiseInfo.sdkType.name());
        builder.putParam("AdType", advertiseInfo.adType.name());
        builder.putParam("adAppId", advertiseInfo.unitId);
        builder.putParam("adUnitId", advertiseInfo.placementName);

        final ActionEntity finalActionEntity = actionEntity;
        String url = builder.buildUrlForTag(5205);

        HttpHelper.Companion
                .getClient()
                .newBuilder()
                .setResponseClass(Response_3505.class)
                .setEnabled(true)
                .setUrl(url)
                .setRequestCode(5205)
                .setCallback(new HttpCallback<BaseData<Response_3505>>() {
                    @Override
                    public void onPulled(BaseData<Response_3505> data) {
                        // On StatusCode 10000, message 9088 carries data.get() as its obj, whereas
                        // the 1033 path sends the same what as an empty message.
                        if (data != null) {
                            if (data.StatusCode == 10000) {
                                handleOnJs(finalActionEntity, webView, actionHandler);

                                if (actionHandler != null) {
                                    Message m = Message.obtain(actionHandler, 9088, data.get());
                                    actionHandler.sendMessage(m);
                                }
                            }

                            Toaster.postShortText(data.Description);
                        }

                    }

                    @Override
                    public void onError(int errCode, @Nullable Throwable throwable) {
                        Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
                    }
                })
                .request();
    }

    /**
     * Runs the page callback only when jsfunctionname is non-empty, with a missing
     * jsfunctionparams becoming an empty string. The ad preload below runs even when no callback
     * name is given.
     */
    private void handleOnJs(ActionEntity actionEntity, WebView webView, NdActionHandler actionHandler) {
        String jsFunctionName = actionEntity.getParam("jsfunctionname");
        if (!TextUtils.isEmpty(jsFunctionName)) {
            String jsFunctionParams = actionEntity.getParam("jsfunctionparams");
            if (TextUtils.isEmpty(jsFunctionParams)) {
                jsFunctionParams = "";
            }
            // The same script URL is loaded into the WebView and also passed to JSHookAop.loadUrl.
            if (webView != null) {
                String u = StringUtils.formatString(JS_FORMAT, jsFunctionName, jsFunctionParams);
                webView.loadUrl(u);
                JSHookAop.loadUrl(webView, u);
            }

            // For a web handler, the script string goes in bundle key "js_callback" on a what 4
            // message, delivered synchronously through handleMessage rather than queued.
            if (actionHandler instanceof NdActionWebHandler) {
                Bundle bundle = new Bundle();
                bundle.putString("js_callback", StringUtils.formatString(JS_FORMAT, jsFunctionName, jsFunctionParams));
                Message message = Message.obtain(null, 4);
                message.setData(bundle);
                actionHandler.handleMessage(message);
            }
        }

        // Preloads for the showPlace recorded by the last requestAd. A result is applied only when
        // it has at least one unit; debug builds also toast the unit list as JSON.
        AdPreloadHelper.fetchAds(showPlace, new AdPreloadHelper.PreloadCallback() {

            @Override
            public void onResult(AdPreloadHelper.PreloadResult positionAdvertise) {
                if (positionAdvertise != null && positionAdvertise.units != null && positionAdvertise.units.size() > 0) {
                    if (TestConfig.getInstance().isDebug()) {
                        Toaster.showLong("加载广告:" + JSON.toJSONString(positionAdvertise.units));
                    }

                    AdPreloadHelper.applyPreloadResult(positionAdvertise);
                }
            }

            @Override
            public void onResponse(int code, Response_40037 response) {
                // The request code and raw 40037 response are handed, together with this callback,
                // to PreloadResultBuilder.buildPreloadResult.
                PreloadResultBuilder.buildPreloadResult(this, code, response);
            }
        }, false);
    }

    /**
     * Count taken from the CountProvider found in requestAd, or 0 when none is found; handleOnJs
     * reads it as the preload place.
     */
    private int showPlace = 0;

    /**
     * Does nothing if a reward ad is already showing or no activity is attached, and returns 0 on
     * every path.
     */
    private int requestAd(WebView webView, ActionEntity actionEntity, NdActionHandler actionHandler) {
        if (!RewardAdvertiseHelper.isIsRewardAdShow() && getActivity() != null) {
            this.ndActionHandler = actionHandler;
            String advertises = actionEntity.getParam("advertise");
            String positionId = actionEntity.getParam("placementid");
            // Entries are sdkType|adType|placement joined by ';'. For "1|2|abc;x|2|def" only the
            // first entry yields a config: "x" fails Integer.valueOf, and an entry with fewer than
            // three fields throws on indexing. Both errors are swallowed by the catch.
            String[] advertisesArray = advertises.split(";");
            List<AdvertiseManager.AdvertiseConfig> advertiseConfigs = new ArrayList<>();
            ArrayList<String> formats = new ArrayList<String>();
            for (String advertise : advertisesArray) {
                String[] adConfigArray = advertise.split("\\|");
                try {
                    int sdkType = Integer.valueOf(adConfigArray[0].trim());
                    int adType = Integer.valueOf(adConfigArray[1].trim());
                    String placementName = adConfigArray[2].trim();
                    AdvertiseManager.AdvertiseConfig config = new AdvertiseManager.AdvertiseConfig();
                    config.adSdkType = AdmobAdConverter.toSdkType(sdkType);
                    config.adType = AdmobAdConverter.toAdType(adType);
                    config.gdsId = placementName;
                    formats.add(placementName);
                    advertiseConfigs.add(config);
                } catch (Throwable throwable) {
                    // 格式不正确的配置直接跳过
                }
            }

            // filterSupported narrows the parsed list, and the result may be empty; the test
            // branch checks for that, but showRewardAdvertise receives it either way.
            final List<AdvertiseManager.AdvertiseConfig> supported = AdvertiseManager.filterSupported(advertiseConfigs);

            final String adPositionId = actionEntity.getParam(KEY_AD_POSITION_ID);
            // 默认0
            int adPositionID = 0;
            // adPositionID stays 0 unless the parameter passes isDigitsOnly. If parseInt still
            // throws, for example on "99999999999", which is beyond int range, the error is
            // reported and 0 is kept.
            if (ReaderUtils.isDigitsOnly(adPositionId)) {
                try {
                    adPositionID = Integer.parseInt(adPositionId);
                } catch (Throwable throwable) {
                    CrashReporter.report(throwable);
                }
            }

            // 找到查看激励视频的场景
            FragmentActivity activity = (FragmentActivity) getActivity();
            // The count source is the activity itself when it is a CountProvider; otherwise, for
            // MainActivity, it is the current fragment if that fragment is one.
            AdPreloadHelper.CountProvider countProvider = null;
            if (activity instanceof AdPreloadHelper.CountProvider) {
                countProvider = (AdPreloadHelper.CountProvider) activity;
            } else if (activity instanceof MainActivity) {
                Fragment current = ((MainActivity) activity).getCurrentFragment();
                if (current instanceof AdPreloadHelper.CountProvider) {
                    countProvider = (AdPreloadHelper.CountProvider) current;
                }
            }
            showPlace = countProvider == null ? 0 : countProvider.getCount();

            RewardVediolAdvertiseListener listener = null;
            // The action handler is preferred over the activity as reward listener; the listener
            // can remain null and is passed to the adapter that way.
            if (actionHandler instanceof RewardVediolAdvertiseListener) {
                listener = (RewardVediolAdvertiseListener) actionHandler;
            } else if (getActivity() instanceof RewardVediolAdvertiseListener) {
                listener = (RewardVediolAdvertiseListener) getActivity();
            }
            final RewardVediolAdvertiseListener rewardVideoAdvertiseListener = listener;

            // Captured here so onAdReward can later decide whether the reward is committed to the
            // server.
            final String afterViewObtainType = actionEntity.getParam("afterViewObtainType");
            final Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(positionId)) {
                bundle.putString("ad_placement", positionId);
            }

            String contentUrl = actionEntity.getParam(KEY_CONTENT_URL);

            // AD_POSITION_ID is always present as a string, "0" by default, while ad_placement is
            // added only when placementid is non-empty.
            bundle.putString("AD_POSITION_ID", String.valueOf(adPositionID));

            // When canShowAd is false nothing further happens: no loading is shown and no ad is
            // requested.
            if (ActivityUtils.canShowAd()) {
                // 原生的广告控制失效的情况下
                if (AdvertiseFactory.isAdEnabled()) {
                    // The toast and return happen when isAdEnabled() is true, and they come before
                    // notifyShowWait, so no loading indicator is left open.
                    Toaster.postShortText(ResourceExtractor.getString2(R.string.hint_control_ad_load_fail));
                    return 0;
                }

                // The 15000 ms delayed hide bounds the wait in case neither onAdLoaded nor
                // onAdError arrives.
                notifyShowWait();
                delayHideWait(15000L);

                // Load and error callbacks hide loading before delegating to the adapter. Reward
                // delegates first, then commits to the server for types "3" and "4", and close
                // sends message 9087 to the handler.
                RewardVediolAdvertiseListener adImpl = new ChangduRewardVideoAdvertiseAdapter(adPositionID, rewardVideoAdvertiseListener) {

                    @Override
                    public void onAdError(AdvertiseError error) {
                        RequestAdvertiseNdAction.this.hideLoading();
                        super.onAdError(error);
                    }

                    @Override
                    public void onAdLoaded(AdRequest2 adRequest) {
                        RequestAdvertiseNdAction.this.hideLoading();
                        super.onAdLoaded(adRequest);
                    }

                    @Override
                    public void onAdReward(AdRequest2 advertiseInfo) {
                        super.onAdReward(advertiseInfo);
                        // Any other afterViewObtainType, including a missing one, gets no server
                        // commit from this action.
                        if ("4".equalsIgnoreCase(afterViewObtainType)
                                || "3".equalsIgnoreCase(afterViewObtainType)) {
                            // 按次数领取奖励
                            commitAfterReward(advertiseInfo, actionEntity, webView, actionHandler);
                        }
                    }

                    @Override
                    public void onAdClose(AdRequest2 advertiseInfo) {
                        super.onAdClose(advertiseInfo);
                        if (actionHandler != null) {
                            // 通知onAdClose
                            actionHandler.sendEmptyMessage(9087);
                        }
                    }
                };

                // 广告奖励协议，需要用这个hashcode
                String actHashCode = actionEntity.getParam(AdRewardHolder.ACT_HASH_CODE_KEY);
                // Only a value that Integer.valueOf parses is added as an int; a non-numeric value
                // is logged and left out of the bundle.
                if (!TextUtils.isEmpty(actHashCode)) {
                    try {
                        int i = Integer.valueOf(actHashCode);
                        bundle.putInt(AdRewardHolder.ACT_HASH_CODE_KEY, i);
                    } catch (Throwable throwable) {
                        LogUtils.logError(throwable);
                    }
                }

                bundle.putString("AD_CONTENT_URL", contentUrl);

                // 测试模式下不真正展示广告，延时后直接模拟奖励回调
                if (TestConfig.getInstance().isDefaultFlag() && !supported.isEmpty()) {
                    AppContext.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            AdvertiseManager.AdvertiseConfig config = supported.get(0);
                            String appId;
                            // The app id is read from manifest meta-data under a key chosen by the
                            // sdk type; sdk types without a case get "".
                            switch (config.adSdkType) {
                                case FACEBOOK:
                                    appId = MetaDataUtil.getMetaData(AppContext.context, "com.facebook.sdk.ApplicationId");
                                    break;
                                case ADMOB:
                                    appId = MetaDataUtil.getMetaData(AppContext.context, "com.google.android.gms.ads.APPLICATION_ID");
                                    break;
                                case TRAD_PLUS:
                                    appId = MetaDataUtil.getMetaData(AppContext.context, "TRADPLUS_AD_APP_ID");
                                    break;
                                case SDK_101:
                                    appId = MetaDataUtil.getMetaData(AppContext.context, "XH_APP_ID");
                                    break;
                                default:
                                    appId = "";
                                    break;
                            }

                            // The ad type is always REWARDED_VIDEO here, whatever config.adType
                            // holds.
                            AdRequest2 adInfo = new AdRequest2(config.adSdkType, AdType.REWARDED_VIDEO, appId, config.gdsId);
                            adInfo.contentUrl = AD_SOURCE_TEST;
                            adImpl.onAdReward(adInfo);
                        }
                    }, 3000);
                    return 0;
                }
                // Real path: getActivity(), the filtered configs, the bundle and the wrapping
                // adapter go to AdvertiseManager.
                AdvertiseManager.showRewardAdvertise(getActivity(), supported, bundle, adImpl);
            }
        }

        return 0;
    }

    /**
     * After the base behaviour, a web handler also receives what 16 with the delay under key
     * "delay", delivered synchronously.
     */
    @Override
    public void delayHideWait(long delayTime) {
        super.delayHideWait(delayTime);
        if (ndActionHandler instanceof NdActionWebHandler) {
            Bundle bundle = new Bundle();
            bundle.putLong("delay", delayTime);
            Message message = Message.obtain(null, 16);
            message.setData(bundle);
            ndActionHandler.handleMessage(message);
        }
    }

    /**
     * After the base behaviour, a web handler receives what 16 with an empty bundle, so it gets no
     * "delay" value.
     */
    @Override
    public void hideLoading() {
        super.hideLoading();
        if (ndActionHandler instanceof NdActionWebHandler) {
            Bundle bundle = new Bundle();
            Message message = Message.obtain(null, 16);
            message.setData(bundle);
            ndActionHandler.handleMessage(message);
        }
    }

    /**
     * After the base behaviour, a web handler receives what 9 with an empty bundle; nothing is
     * sent when ndActionHandler is not a web handler.
     */
    @Override
    public void notifyShowWait() {
        super.notifyShowWait();
        if (ndActionHandler instanceof NdActionWebHandler) {
            Bundle bundle = new Bundle();
            Message message = Message.obtain(null, 9);
            message.setData(bundle);
            ndActionHandler.handleMessage(message);
        }
    }

    @Override
    public String getActionType() {
        return "requestadvertise";
    }

    /**
     * Taps within 1500 ms of the last allowed one return at once. Otherwise requestAd runs from
     * the UmpHelper runnable, which holds the activity only weakly and skips the request if that
     * activity is destroyed; the method returns 0 either way.
     */
    @Override
    protected int shouldUrlLoading(WebView webView, final ActionEntity actionEntity, final NdActionHandler actionHandler) {
        if (!ClickUtils.isRepeatAllowed(REPEAT_LIMIT_ID, 1500)) {
            return 0;
        }

        WeakReference<Activity> activityRef = new WeakReference<>(getActivity());
        UmpHelper.INSTANCE.showDialogIfNeeded(getActivity(), new Runnable() {
            @Override
            public void run() {
                Activity activity = activityRef.get();
                if (ActivityUtils.isDestroyed(activity)) {
                    return;
                }
                requestAd(webView, actionEntity, actionHandler);
            }
        });
        return 0;
    }
}
