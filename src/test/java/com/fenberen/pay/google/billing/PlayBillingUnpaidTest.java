/*
 * Robolectric test of a Play Billing in-app purchase that cannot find its product. The listener
 * collects error codes and counts purchase and consume/acknowledge successes. The test connects
 * the manager, runs the main looper, starts the purchase, and runs the looper again. It then
 * expects exactly one error with ERROR_CODE_QUERY_SKU_DETAILS_FAILED and no success callbacks.
 */
package com.fenberen.pay.google.billing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.Purchase;
import com.fenberen.pay.google.billing.local.DefaultPlayBillingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlayBillingUnpaidTest {

    /** The store finds no product to sell, so an in-app purchase ends in an error and nothing is paid or consumed. */
    @Test
    public void inAppPurchaseEndsUnpaid() {
        final List<Integer> errors = new ArrayList<>();
        // A one-element array, so the anonymous listener can increment a value captured from the
        // method.
        final int[] paid = {0};
        PlayBillingManager manager = PlayBillingManager.create(RuntimeEnvironment.getApplication());
        manager.registerOnPlayBillingListener(new DefaultPlayBillingListener() {
            @Override
            public void onError(int errorCodeInSDK, int errorCodeInGp, String errorMsg, Throwable error) {
                errors.add(errorCodeInSDK);
            }

            @Override
            public void onPurchaseSuccess(List<Purchase> purchases) {
                paid[0]++;
            }

            @Override
            public void onConsumeOrAcknowledgeSuccess(Purchase purchase) {
                paid[0]++;
            }
        });
        manager.startDataSourceConnections();
        // Runs the connection callbacks posted to the main looper before the purchase starts.
        shadowOf(Looper.getMainLooper()).idle();

        manager.purchaseInApp(Robolectric.buildActivity(GooglePlayBillingPayActivity.class).get(), "coins_100", "order-1");
        shadowOf(Looper.getMainLooper()).idle();

        // Compares whole lists, so a second error of any code would also fail the test.
        assertEquals(Collections.singletonList(PlayBillingManager.ERROR_CODE_QUERY_SKU_DETAILS_FAILED), errors);
        assertEquals(0, paid[0]);
    }
}
