/*
 * Builds and caches one process-wide composite ad API that passes each call on to ad SDK plug-ins
 * found through ServiceLoader. getInstance first reads the stored down-grade flag from MMKV,
 * unless setDownGrade has already run. On the first call only, it either collects the plug-ins
 * that match the saved SDK type or, in down-grade mode, reports an analytics event and builds an
 * empty group. The group is initialised once with a listener that forwards ad events to analytics.
 * A control object set through setControl is shared by the GDPR callback and by the group's
 * request methods, which refuse requests when ads may not be requested.
 */
package com.tormelin.advertise;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tormelin.analytics.AnalyticsManager;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.changdulib.SwitchHolder;
import com.tormelin.commonlib.AppContext;
import com.tormelin.storage.MmkvStore;
import com.cd.ads.AdsControl;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

import org.json.JSONObject;

public class AdvertiseFactory {

    /**
     * MMKV key under which the down-grade flag is kept across launches.
     */
    public static final String DOWN_GRADE_KEY = "KEY_ADVERTISE_DOWN_GRADE";
    /**
     * Optional consent gate; while it is null the GDPR callback answers false and request methods
     * are not blocked.
     */
    static AdvertiseControl control;
    /**
     * Once true, getInstance stops reading the stored flag and trusts the in-memory value.
     */
    public static boolean downGradeSet = false;
    /**
     * Built on the first getInstance call and never rebuilt, so a later setDownGrade does not
     * change which plug-ins the group holds.
     */
    static AdvertiseGroupImpl group;
    /**
     * Given to every accepted plug-in; consent counts as required exactly when the control says
     * ads cannot be requested, and both answers are false while no control is set.
     */
    private static GdprConsent gdprCallback = new GdprConsent() {

        @Override
        public boolean isConsentRequired() {
            if (control != null) {
                return !control.canRequestAds();
            }

            return false;
        }

        @Override
        public boolean getGDPRResult() {
            if (control != null) {
                return control.getGDPRResult();
            }

            return false;
        }
    };
    /**
     * Starts true, but getInstance replaces it with the stored value (default false) before first
     * use unless setDownGrade ran earlier.
     */
    private static boolean downGrade = true;

    /**
     * synchronized so that concurrent first calls build only one group.
     */
    public static synchronized AdvertiseApi getInstance() {
        if (!downGradeSet) {
            // setDownGrade writes the value back to storage and sets downGradeSet, so this read
            // happens at most once per process.
            setDownGrade(MmkvStore.getInstance().getBoolean(DOWN_GRADE_KEY, false));
        }
        if (group == null) {
            List<AdvertiseApi> list = new ArrayList<>();
            if (!downGrade) {
                ServiceLoader load = ServiceLoader.load(AdvertiseApi.class);
                // Saved type 1 or lower enables plug-ins that declare ADMOB, and exactly 3 enables
                // MAX. For example, a saved 3 keeps MAX plug-ins and drops ADMOB ones, while a
                // saved 2 drops both and keeps only plug-ins with another SDK type.
                int type = SdkTypeStore.getSavedSdkType();

                boolean admob = type <= 1;
                boolean max = type == 3;

                // The loader is raw, so each element is cast; plug-ins declaring NONE are always
                // skipped.
                for (Object o : load) {
                    if (o != null) {
                        AdvertiseApi api = (AdvertiseApi) o;
                        if (api.getSupportSdk() == AdSdkType.NONE
                                || (api.getSupportSdk() == AdSdkType.ADMOB && !admob)
                                || (api.getSupportSdk() == AdSdkType.MAX && !max)) {
                            continue;
                        }
                        api.setGDPRUpdate(gdprCallback);
                        list.add(api);
                    }
                }
            } else {
                // Down-grade path: no plug-ins are loaded and only an analytics event with an
                // empty rule is sent; any failure here is just printed and the empty group is
                // still built.
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("type", "realAdInit");
                    jsonObject.put("rule","");
                    AnalyticsReporter.reportJsonEvent("AdControl", jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // group is assigned before init runs, so a plug-in that calls getInstance during init
            // gets this group back instead of building another.
            group = new AdvertiseGroupImpl(list);
            group.init(AppContext.applicationContext, new AdvertiseEventListener() {
                @Override
                public void onEvent(String eventName, Bundle params) {
                    AnalyticsManager.getInstance().forwardEvent(AppContext.applicationContext, eventName, params);
                }

                @Override
                public void onAdSdkSelected(AdSdkType adSdkType) {

                }
            });
        }

        return group;
    }

    /**
     * Ads are off when the switch holder disables or restricts them; otherwise
     * AdsControl.loadAdNoData decides.
     */
    public static boolean isAdEnabled() {

        if (SwitchHolder.getInstance().isAdDisabled())
            return false;
        if (SwitchHolder.getInstance().isAdRestricted())
            return false;

        return AdsControl.INSTANCE.loadAdNoData();
    }

    /**
     * Persists at once; after the group exists this changes only isDownGrade and the stored value.
     */
    public static void setDownGrade(boolean downGrade) {
        AdvertiseFactory.downGrade = downGrade;
        MmkvStore.getInstance().putBoolean(DOWN_GRADE_KEY, downGrade);
        AdvertiseFactory.downGradeSet = true;
    }

    /**
     * True only when the group was built with at least one plug-in, which never happens in
     * down-grade mode.
     */
    public static boolean hasApis() {
        return group != null && group.apis != null && group.apis.iterator().hasNext();
    }

    /**
     * True once getInstance has built the group, even an empty one.
     */
    public static boolean isInitialized() {
        return group != null;
    }

    public static boolean isDownGrade() {
        return downGrade;
    }

    public static void setControl(AdvertiseControl control) {
        AdvertiseFactory.control = control;
    }

    /**
     * Walks its plug-ins in discovery order. First-success methods stop at the first plug-in that
     * reports success, and broadcast methods call every plug-in. Most methods swallow a plug-in's
     * Throwable so one failing SDK does not stop the rest.
     */
    protected static class AdvertiseGroupImpl implements AdvertiseApi {
        private ArrayList<AdvertiseApi> apis = new ArrayList<>();


        /**
         * Copies the iterable into its own list; null entries are kept and skipped by each method.
         */
        public AdvertiseGroupImpl(Iterable<AdvertiseApi> advertises) {
            for (AdvertiseApi api : advertises) {
                apis.add(api);
            }
        }

        @Override
        public void bindView(View view, int typeIndex, String unitId) {
            for (AdvertiseApi a : apis) {
                if (a == null) {
                    continue;
                }
                // A Throwable from one plug-in is swallowed and the loop moves on.
                try {
                    a.bindView(view, typeIndex, unitId);
                } catch (Throwable e) {
                    e.getMessage();
                }
            }
        }

        @Override
        public <T extends AdvertiseListener> boolean configAdvertise(ViewGroup adContainer, AdSdkType preferSdk, AdType adType, String unitId, Bundle bundle, T listener) {

            // Consent gate: returns false without asking any plug-in.
            if (control != null && !control.canRequestAds())
                return false;

            boolean result = false;

            for (AdvertiseApi a : apis) {
                if (a == null) {
                    continue;
                }
                // No try/catch here, so a throwing plug-in ends the loop and the exception reaches
                // the caller.
                result = a.configAdvertise(adContainer, preferSdk, adType, unitId, bundle, listener);
                if (result) {
                    break;
                }
            }
            return result;
        }

        @Override
        public View getAdView(Context context, int adStrategy, String adType, int width) {
            View view = null;
            // Returns the first non-null view; null if every plug-in returns null or throws.
            for (AdvertiseApi a : apis) {
                if (a == null) {
                    continue;
                }
                try {
                    view = a.getAdView(context, adStrategy, adType, width);
                } catch (Throwable e) {
                    e.getMessage();
                }
                if (view != null) {
                    break;
                }
            }
            return view;
        }

        @Override
        public void init(Context application, AdvertiseEventListener eventListener) {
            // Not guarded, so a plug-in whose init throws stops later plug-ins from being
            // initialised and the exception leaves getInstance.
            for (AdvertiseApi a : apis) {
                if (a != null) {
                    a.init(application, eventListener);
                }
            }
        }

        @Override
        public boolean isSupport(AdSdkType preferSdk, AdType adType) {
            boolean result = false;
            // Returns true as soon as one plug-in supports the pair; a throw counts as unsupported
            // because result can only be false at that point.
            for (AdvertiseApi a : apis) {
                if (a == null) {
                    continue;
                }
                try {
                    result = a.isSupport(preferSdk, adType);
                } catch (Throwable e) {
                    e.getMessage();
                }
                if (result) {
                    break;
                }
            }
            return result;
        }

        @Override
        public void loadFaceBookNativeAd(Context context, String fanAdWidth, ViewGroup fbNativeView) {
            for (AdvertiseApi a : apis) {
                if (a != null) {
                    try {
                        a.loadFaceBookNativeAd(context, fanAdWidth, fbNativeView);
                    } catch (Throwable e) {
                        e.getMessage();
                    }
                }
            }
        }

        @Override
        public RewardAd loadRewardAd(Context context, String advertiseUnionId, AdSdkType preferSdk, AdEventListener adEventListener, boolean initReward) {
            RewardAd result = null;
            // The first non-null reward ad wins; null if none produces one.
            for (AdvertiseApi a : apis) {
                if (a == null) {
                    continue;
                }
                try {
                    result = a.loadRewardAd(context, advertiseUnionId, preferSdk, adEventListener, initReward);
                } catch (Throwable e) {
                    e.getMessage();
                }
                if (result != null) {
                    break;
                }
            }
            return result;
        }

        @Override
        public void registerWebView(WebView webView) {
            for (AdvertiseApi a : apis) {
                if (a != null) {
                    try {
                        a.registerWebView(webView);
                    } catch (Throwable e) {
                    }
                }
            }
        }

        @Override
        public void requestAd(AdSdkType preferSdk, AdType adType, String unionAdId, AdvertiseListener<ContainerAdvertise> listener) {
            // Broadcast: every plug-in gets the request with the same listener.
            for (AdvertiseApi a : apis) {
                if (a != null) {
                    try {
                        a.requestAd(preferSdk, adType, unionAdId, listener);
                    } catch (Throwable e) {
                        e.getMessage();
                    }
                }
            }
        }

        @Override
        public <T extends AdvertiseBase> boolean requestAdvertise(Context context, AdSdkType preferSdk, AdType adType, String unitId, Bundle bundle, AdvertiseListener<T> listener) {
            // Same consent gate as configAdvertise; then the first plug-in that returns true
            // handles the request, and a throw counts as false.
            if (control != null && !control.canRequestAds())
                return false;

            boolean result = false;
            for (AdvertiseApi a : apis) {
                if (a == null) {
                    continue;
                }
                try {
                    result = a.requestAdvertise(context, preferSdk, adType, unitId, bundle, listener);
                } catch (Throwable e) {
                    e.getMessage();
                }
                if (result) {
                    break;
                }
            }
            return result;
        }

        @Override
        public void startTestAd() {
            for (AdvertiseApi a : apis) {
                if (a != null) {
                    try {
                        a.startTestAd();
                    } catch (Throwable e) {
                    }
                }
            }
        }

        /**
         * Returns the live list, not a copy.
         */
        public ArrayList<AdvertiseApi> getApis() {
            return apis;
        }

        /**
         * SDK type and consent handling are delegated to AdvertiseLegacyApi with the group itself
         * as the argument.
         */
        @Override
        public AdSdkType getSupportSdk() {
            return AdvertiseLegacyApi.getSdkType(this);
        }

        @Override
        public void setGDPRUpdate(GdprConsent consent) {
            AdvertiseLegacyApi.setConsent(this,consent);
        }
    }
}
