/*
 * Builds one Advertise that passes each call on to whichever ad implementations can be loaded at
 * run time. getInstance loads each class named in IMPL_CLASS_NAMES by reflection and leaves a null
 * slot for any that fails. It wraps the array in AdvertiseGroupImpl, calls init once with the
 * application context and two empty ids, and keeps the group in a static field so later calls
 * return it. The group walks the array in order and skips null slots. Void calls reach every
 * loaded implementation, while calls with a result stop at the first true or non-null answer.
 */
package com.tormelin.commonlib.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.advertise.AdCallback;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;
import com.tormelin.advertise.Advertise;
import com.tormelin.advertise.RewardAd;
import com.tormelin.advertise.RewardAdListener;
import com.tormelin.advertise.SplashAdListener;
import com.tormelin.commonlib.AppContext;

public class AdvertiseFactory {

    /**
     * Fully qualified implementation class names, loaded by reflection in getInstance; each class
     * needs a public no-argument constructor for newInstance to succeed.
     */
    public static final String FACEBOOK_IMPL_CLASS = "com.tormelin.advertise.facebook.AdvertiseImpl";
    public static final String ADMOB_IMPL_CLASS = "com.tormelin.advertise.admob.AdvertiseImpl";
    public static final String TENCENT_IMPL_CLASS = "com.tormelin.advertise.tencent.AdvertiseImpl";
    public static final String BAIDU_IMPL_CLASS = "com.tormelin.advertise.baidu.AdvertiseImpl";
    public static final String TOUTIAO_IMPL_CLASS = "com.tormelin.advertise.toutiao.AdvertiseImpl";
    public static final String IFLY_IMPL_CLASS = "com.tormelin.iflyadvertise.api.IFlyApiImpl";

    /**
     * Array order is the order the group consults implementations, so an earlier entry wins in any
     * method that stops at the first true or non-null result.
     */
    public static final String[] IMPL_CLASS_NAMES = {FACEBOOK_IMPL_CLASS, ADMOB_IMPL_CLASS, TENCENT_IMPL_CLASS, BAIDU_IMPL_CLASS, TOUTIAO_IMPL_CLASS, IFLY_IMPL_CLASS};

    /**
     * Cached group, built on the first getInstance call. It is package-private, so code in this
     * package can read or reset it.
     */
    static Advertise instance = null;

    public static Advertise getInstance() {
        if (instance == null) {
            int len = IMPL_CLASS_NAMES.length;
            Advertise[] advertises = new Advertise[len];

            // Implementations are loaded by name; those not packaged stay null
            for (int i = 0; i < len; i++) {
                try {
                    // This local shadows the static field, so the cached group is only assigned
                    // after the loop. A ClassCastException or an error thrown by a constructor is
                    // not caught here and escapes getInstance.
                    Advertise instance = (Advertise) Class.forName(IMPL_CLASS_NAMES[i]).newInstance();
                    advertises[i] = instance;
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }

            // The array keeps its full length with null gaps, which is why every group method
            // checks for null before calling an implementation.
            instance = new AdvertiseGroupImpl(advertises);
            // Both ids are passed as empty strings. Errors from an implementation's init are not
            // caught, so they reach the caller of getInstance even though the field is already
            // assigned.
            instance.init(AppContext.appContext, "", "");
        }
        return instance;
    }

    /**
     * Advertise that delegates to a fixed array of implementations. In most methods, a Throwable
     * from one implementation is swallowed and the loop goes on to the next one.
     */
    private static class AdvertiseGroupImpl implements Advertise {

        /**
         * May contain null entries for implementations that could not be loaded.
         */
        Advertise[] apis = null;

        public AdvertiseGroupImpl(Advertise... apis) {
            this.apis = apis;
        }

        @Override
        public void init(Context context, String ifLySplashId, String ifLyInterstitialId) {
            for (Advertise api : apis) {
                if (null != api) {
                    api.init(context, ifLySplashId, ifLyInterstitialId);
                }
            }
        }

        /**
         * Returns true from the first implementation that accepts the configuration, and later
         * ones are not called. For example, if slots 0 and 1 return false and slot 2 returns true,
         * slots 3 to 5 are skipped. With nothing loaded it returns false. Exceptions are not
         * caught here.
         */
        @Override
        public boolean configAdvertise(ViewGroup adsContainerView, AdSdkType sdkType, AdType type, String adsId, Object adView, AdCallback adCallback) {
            boolean res = false;

            for (Advertise api : apis) {
                if (null != api) {
                    res = api.configAdvertise(adsContainerView, sdkType, type, adsId, adView, adCallback);
                    if (res)
                        break;
                }
            }

            return res;
        }

        /**
         * Every loaded implementation receives the same request and callback, so one call can
         * start several requests. A throw from one does not stop the rest.
         */
        @Override
        public void requestAd(AdSdkType sdkType, AdType type, String adsId, AdCallback adCallback) {
            for (Advertise api : apis) {
                if (null != api) {
                    try {
                        api.requestAd(sdkType, type, adsId, adCallback);
                    } catch (Throwable ex) {

                    }
                }
            }
        }

        /**
         * The first non-null view wins. A throw leaves view null, so the next implementation is
         * tried.
         */
        @Override
        public View getAdView(Context context, int mainPageStyle, String adsId, int adSize) {
            View view = null;
            for (Advertise api : apis) {
                if (null != api) {
                    try {
                        view = api.getAdView(context, mainPageStyle, adsId, adSize);
                    } catch (Throwable ex) {

                    }

                    if (null != view)
                        break;
                }
            }
            return view;
        }

        @Override
        public void bindView(View adBookItemView, int adStyle, String adsId) {
            for (Advertise api : apis) {
                if (null != api) {
                    try {
                        api.bindView(adBookItemView, adStyle, adsId);
                    } catch (Throwable ex) {

                    }
                }
            }
        }

        /**
         * True if any loaded implementation reports true. A throw keeps the previous false and the
         * search continues.
         */
        @Override
        public boolean isSupportGoogleAds() {
            boolean res = false;
            for (Advertise api : apis) {
                if (null != api) {
                    try {
                        res = api.isSupportGoogleAds();
                    } catch (Throwable ex) {

                    }

                    if (res)
                        break;
                }
            }
            return res;
        }

        /**
         * The group does not filter by sdkType. Every loaded implementation is called with the
         * same container, skip view and listener.
         */
        @Override
        public void fetchSplashAD(Activity activity, ViewGroup adsContainerView, View skipContainer, String adsId, SplashAdListener listener, AdSdkType sdkType) {
            for (Advertise api : apis) {
                if (null != api) {
                    try {
                        api.fetchSplashAD(activity, adsContainerView, skipContainer, adsId, listener, sdkType);
                    } catch (Throwable ex) {

                    }
                }
            }
        }

        @Override
        public void hideAd() {
            for (Advertise api : apis) {
                if (null != api) {
                    try {
                        api.hideAd();
                    } catch (Throwable ex) {

                    }
                }
            }
        }

        /**
         * The first non-null id is returned, or null when no implementation supplies one.
         */
        @Override
        public String getAAId() {
            String res = null;
            for (Advertise api : apis) {
                if (null != api) {
                    try {
                        res = api.getAAId();
                    } catch (Throwable ex) {

                    }

                    if (null != res)
                        break;
                }
            }
            return res;
        }

        /**
         * Stops at the first non-null RewardAd, so later implementations are not asked to load
         * one.
         */
        @Override
        public RewardAd loadRewardAd(Context context, String adId, AdSdkType sdkType, RewardAdListener rewardListener, boolean hasDetailPage) {
            RewardAd res = null;
            for (Advertise api : apis) {
                if (null != api) {
                    try {
                        res = api.loadRewardAd(context, adId, sdkType, rewardListener, hasDetailPage);
                    } catch (Throwable ex) {

                    }

                    if (null != res)
                        break;
                }
            }
            return res;
        }

        @Override
        public void loadFaceBookNativeAd(Context context, String adsId, ViewGroup adsContainerView) {
            for (Advertise api : apis) {
                if (null != api) {
                    try {
                        api.loadFaceBookNativeAd(context, adsId, adsContainerView);
                    } catch (Throwable ex) {

                    }
                }
            }
        }

        /**
         * Every loaded implementation is told about the destroyed activity, even if an earlier one
         * throws.
         */
        @Override
        public void onDestroy(Activity act) {
            for (Advertise api : apis) {
                if (null != api) {
                    try {
                        api.onDestroy(act);
                    } catch (Throwable ex) {

                    }
                }
            }
        }

        /**
         * True as soon as any implementation supports the SDK and ad type pair. It returns false
         * when none is loaded.
         */
        @Override
        public boolean isSupport(AdSdkType sdkType, AdType adType) {
            boolean res = false;
            for (Advertise api : apis) {
                if (null != api) {
                    try {
                        res = api.isSupport(sdkType, adType);
                    } catch (Throwable ex) {

                    }

                    if (res)
                        break;
                }
            }
            return res;
        }


    }
}
