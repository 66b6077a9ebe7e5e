/*
 * Keeps one static ViewAdvertiseWareHouse and the list of requests it queued, so that a later
 * refreshAds or release can cancel them. refreshAds first cancels everything from the previous
 * call, then queues one request per slot in the adapter's ad queue, all with the same configs and
 * position extra. Each ad that loads is wrapped in a native-ad row and handed to
 * adapter.addExtraAd; errors and other events are ignored.
 */
package com.tormelin.reader.shelf;

import android.app.Activity;
import android.os.Bundle;

import com.tormelin.advertise.AdvertiseError;
import com.tormelin.advertise.AdRequest2;
import com.tormelin.advertise.AdvertiseListener;
import com.tormelin.advertise.AdvertiseManager;
import com.tormelin.advertise.ContainerAdvertise;
import com.tormelin.advertise.view.ViewAdvertiseWareHouse;
import com.tormelin.beandata.shelf.ShelfDataWrapper;
import com.tormelin.reader.adapter.BookShelfAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

/**
 * Fills the shelf's ad slots: one native ad is requested for each slot the adapter's ad info
 * opens between the books, and each ad that arrives becomes an ad row. Pending requests end with
 * release (the home screen closing).
 */
public class ShelfAdHelper {
    private static ViewAdvertiseWareHouse wareHouse;
    /**
     * Static and shared by all calls; only release clears it, and refreshAds calls release first.
     */
    private static final List<ViewAdvertiseWareHouse.AdRequest2> requests = new ArrayList<>();

    public static void refreshAds(Activity activity, BookShelfAdapter adapter) {
        if (activity == null || adapter == null) {
            return;
        }
        // Cancels the previous refresh's pending requests before new ones are queued, so only one
        // batch is tracked at a time.
        release();
        List<AdvertiseManager.AdvertiseConfig> configs = adapter.getAdLoaders();
        Queue<ShelfDataWrapper> slots = adapter.getAdQueue();
        // With no configs or no open slots nothing is requested, and wareHouse stays null from
        // release.
        if (configs.isEmpty() || slots.isEmpty()) {
            return;
        }
        wareHouse = new ViewAdvertiseWareHouse(activity);
        // Example: three rows waiting in the ad queue give three requests; the queue is only sized
        // here, not drained.
        for (int i = 0; i < slots.size(); i++) {
            Bundle extras = new Bundle();
            extras.putString("position", "bookshelfNativeAdLoad");
            // Each listener captures the adapter passed to this call, so its row goes to that
            // adapter.
            requests.add(wareHouse.enqueueRequest(configs, extras, new AdvertiseListener<ContainerAdvertise>() {
                @Override
                public void onAdLoad(ContainerAdvertise ad) {
                    ShelfDataWrapper row = new ShelfDataWrapper();
                    row.clientType = BookShelfAdapter.ViewType.TYPE_NATIVE_AD;
                    row.advertiseViewResult = ad;
                    adapter.addExtraAd(row);
                }

                @Override
                public void onAdError(AdvertiseError error) {
                }

                @Override
                public void onAdLoaded(AdRequest2 request) {
                }

                @Override
                public void onEvent(String event, Bundle arg) {
                }
            }));
        }
    }

    public static void release() {
        if (wareHouse != null) {
            for (ViewAdvertiseWareHouse.AdRequest2 request : requests) {
                wareHouse.cancelRequest(request);
            }
        }
        requests.clear();
        wareHouse = null;
    }
}
