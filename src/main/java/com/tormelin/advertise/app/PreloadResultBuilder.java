/*
 * Builds a PreloadResult for one show position from a position-ad response, and refreshes
 * AdPreloadCache with the layout of the whole response. Every position contributes to three maps:
 * show place to ad ids, show place to release seconds, and ad id to show place, where later
 * positions overwrite earlier entries with the same key. Only positions whose showPlace equals
 * showPosition add configs and set contentUrl, adPositionId and needReport. The callback gets the
 * result through UmpHelper.runAfterConsent. A null or empty positionAds list returns without
 * calling it, and response must not be null.
 */
package com.tormelin.advertise.app;

import com.tormelin.advertise.AdvertiseManager;
import com.tormelin.beandata.shelf.Ad;
import com.tormelin.beandata.shelf.PositionAd;
import com.tormelin.beandata.shelf.Response_40037;
import com.tormelin.ump.UmpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class PreloadResultBuilder {
    public static void buildPreloadResult(AdPreloadHelper.PreloadCallback callback, int showPosition, Response_40037 response) {
        if (response.positionAds != null && response.positionAds.size() > 0) {
            List<AdvertiseManager.AdvertiseConfig> adUnits = new ArrayList<AdvertiseManager.AdvertiseConfig>();
            HashMap<Integer, ArrayList<String>> preloadConfig = new HashMap<Integer, ArrayList<String>>();
            HashMap<Integer, Integer> preloadDelayConfig = new HashMap<Integer, Integer>();
            HashMap<String, Integer> positionConfig = new HashMap<String, Integer>();
            boolean needReport = false;
            int adPositionId = 0;
            String contentUrl = "";
            for (PositionAd position : response.positionAds) {
                ArrayList<String> adUnitIDs = new ArrayList<String>();
                preloadConfig.put(position.showPlace, adUnitIDs);
                preloadDelayConfig.put(position.showPlace, position.releaseSeconds);

                for (Ad adUnit : position.ads) {
                    adUnitIDs.add(adUnit.id);
                    positionConfig.put(adUnit.id, position.showPlace);
                }

                if (showPosition != position.showPlace) {
                    continue;
                }

                // Reset for each matching position. If two positions share the show place, the
                // flag reflects only the last one, while its units still accumulate with the
                // earlier ones.
                needReport = false;
                if (!position.ads.isEmpty()) {
                    for (Ad adUnit : position.ads) {
                        AdvertiseManager.AdvertiseConfig unit = new AdvertiseManager.AdvertiseConfig();
                        unit.adSdkType = AdTypeMapper.codeToSdkType(adUnit.adSdkType);
                        unit.adType = AdTypeMapper.codeToAdType(adUnit.adType);
                        unit.gdsId = adUnit.id;
                        if (adUnit.needAdPreloadReport) {
                            needReport = true;
                        }
                        adUnits.add(unit);
                    }
                }
                // Taken from the last matching position; with no match they stay an empty string
                // and 0.
                contentUrl = position.contentUrl;
                adPositionId = position.adPositionId;
            }

            // For positions above 1 with matched units, the cache's preload position is set to
            // showPosition before the config is applied and preloaded; the update and preload
            // below run in every case.
            if ((AdPreloadHelper.hasMultipleSlots(showPosition)) && !adUnits.isEmpty()) {
                AdPreloadCache.setPreloadPosition(showPosition);
                AdPreloadCache.updateConfig(preloadConfig, preloadDelayConfig, positionConfig);
                AdPreloadCache.preload();
            }

            AdPreloadCache.updateConfig(preloadConfig, preloadDelayConfig, positionConfig);
            AdPreloadCache.preload();

            final AdPreloadHelper.PreloadResult result = new AdPreloadHelper.PreloadResult();
            result.units = adUnits;
            result.showPlace = showPosition;
            result.contentUrl = contentUrl;
            result.adPositionId = adPositionId;
            result.needReport = needReport;

            UmpHelper.INSTANCE.runAfterConsent(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(result);
                }
            });
        }
    }
}
