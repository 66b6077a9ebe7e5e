/*
 * Routes the analytics adapter calls to an AppsFlyer service fetched from ComponentServices on
 * each call. Every method does nothing when that service is null. start hands over the
 * APPSFLYER_APP_KEY string as the dev key before start2. setDeepLinkListener wraps the caller's
 * listener in a callback that turns each DeepLinkResult into a DeepLinkData tagged with the
 * AppsFlyer SDK type.
 */
package com.tormelin.analytics.appsflyer;

import android.content.Context;

import com.tormelin.StringResolver;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.analytics.AnalyticsApiAdapter;
import com.tormelin.analytics.DeepLinkData;
import com.tormelin.analytics.DeepLinkListener;
import com.tormelin.component.core.ComponentServices;
import com.tormelin.component.core.service.AnalyticsAfService;
import com.tormelin.component.core.service.callback.AnalyticsCallback;
import com.tormelin.component.core.service.deeplink.DeepLinkResult;

public class AnalyticsAppsflyerImpl extends AnalyticsApiAdapter implements AppsflyerAnalytics {

    @Override
    public void start(Context context) {
        String appsFlyerKey = StringResolver.getString(context, "APPSFLYER_APP_KEY");
        AnalyticsAfService analyticsAfService = ComponentServices.getAnalyticsAfService();
        if(analyticsAfService != null) {
            // The dev key is set before start2, so the service already holds it when it starts.
            analyticsAfService.setDevKey(appsFlyerKey);
            analyticsAfService.start2(context);
        }

    }

    @Override
    public void stop(Context context) {
        AnalyticsAfService analyticsAfService = ComponentServices.getAnalyticsAfService();
        if(analyticsAfService != null) {
            analyticsAfService.stop2(context);
        }
    }

    @Override
    public void setDeepLinkListener(final DeepLinkListener listener) {

        AnalyticsAfService analyticsAfService = ComponentServices.getAnalyticsAfService();
        if(analyticsAfService != null) {
            if(listener == null) {
                // A null listener also clears any callback registered earlier.
                analyticsAfService.setCallback(null);
            }else {
                analyticsAfService.setCallback(new AnalyticsCallback() {
                    @Override
                    public void onResult(DeepLinkResult data) {
                        if(data == null) {
                            // A null result reaches the listener as null, not as an empty
                            // DeepLinkData.
                            listener.onDeepLink(null);
                        }else {
                            DeepLinkData deepLinkData = new DeepLinkData();
                            deepLinkData.params = data.params;
                            deepLinkData.value = data.value;
                            // sdkType stores the enum ordinal, so reordering AdSdkType changes the
                            // number that listeners see.
                            deepLinkData.sdkType = AdSdkType.APPSFLYER.ordinal();
                            listener.onDeepLink(deepLinkData);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void init(Context context) {

        AnalyticsAfService analyticsAfService = ComponentServices.getAnalyticsAfService();
        if(analyticsAfService != null) {
            analyticsAfService.init(context);
        }
    }

    @Override
    public void simulateActivitySwitch(Context context) {
        AnalyticsAfService analyticsAfService = ComponentServices.getAnalyticsAfService();
        if(analyticsAfService != null) {
            analyticsAfService.openEmptyActivity(context);
        }
    }
}
