/*
 * Reads the saved product ids from LocalPriceHelper's file and asks the billing client for their
 * details in two chained asynchronous queries, one-time products first and subscriptions second.
 * Each returned price is written into the saved item records, and the priced records go to
 * LocalPriceHelper. A shared map collects the results of both queries. Each query runs its next
 * step through a Runnable whether or not the store answered, so a failed or empty answer still
 * ends in the listener's onComplete.
 */
package com.fenberen.pay.google.billing.local;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.utils.FileUtils;
import com.tormelin.localprice.LocalPriceHelper;
import com.tormelin.localprice.data.GoogleItemData;
import com.tormelin.localprice.data.TransmissionData;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks the store for the prices of the products that LocalPriceHelper saved (one-time items, then
 * subscriptions), hands the prices found to LocalPriceHelper as the local prices, and then
 * completes the step, whatever the store answered.
 */
public class GoodsInfoService {

    public static void searchProductAndUpdateLocal(final BillingClient client, final FixOrderService.StepCompleteListener listener) {
        final TransmissionData saved = readSaved();
        // Without a client or a readable saved file there is nothing to query, so the step
        // completes at once.
        if (client == null || saved == null) {
            listener.onComplete();
            return;
        }
        // Filled by both queries and keyed by product id; it stays empty if the store returns
        // nothing usable.
        final HashMap<String, List<GoogleItemData>> found = new HashMap<>();
        query(client, BillingClient.ProductType.INAPP, saved.itemIds, found, new Runnable() {
            @Override
            public void run() {
                query(client, BillingClient.ProductType.SUBS, saved.subItemIds, found, new Runnable() {
                    @Override
                    public void run() {
                        // Local prices are updated only when at least one product came back, so a
                        // lookup where everything failed leaves the old prices alone.
                        if (!found.isEmpty()) {
                            LocalPriceHelper.INSTANCE.updateLocalPrice(found);
                        }
                        listener.onComplete();
                    }
                });
            }
        });
    }

    private static TransmissionData readSaved() {
        try {
            File file = new File(LocalPriceHelper.INSTANCE.getSavePath(AppContext.getContext()));
            // A missing file gives null. Any read or parse error is also turned into null, which
            // the caller treats as nothing saved.
            return file.isFile() ? JSON.parseObject(FileUtils.readString(new FileInputStream(file)), TransmissionData.class) : null;
        } catch (Throwable e) {
            return null;
        }
    }

    private static void query(BillingClient client, String type, final Map<String, List<GoogleItemData>> items,
                              final Map<String, List<GoogleItemData>> found, final Runnable next) {
        // An empty id map skips the store call but still runs the next step, so the chain keeps
        // going.
        if (items == null || items.isEmpty()) {
            next.run();
            return;
        }
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String id : items.keySet()) {
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(id).setProductType(type).build());
        }
        client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(),
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult result, List<ProductDetails> list) {
                        // A non-OK response or a null list adds nothing, but next still runs.
                        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                            for (ProductDetails details : list) {
                                // Null entries, and products the store returns that have no saved
                                // records, are skipped.
                                List<GoogleItemData> datas = details == null ? null : items.get(details.getProductId());
                                if (datas == null) {
                                    continue;
                                }
                                for (GoogleItemData item : datas) {
                                    applyPrice(details, item);
                                }
                                // The same record objects, now priced in place, go into the result
                                // map.
                                found.put(details.getProductId(), datas);
                            }
                        }
                        next.run();
                    }
                });
    }

    /** A one-time item's price, or the regular (last) phase of the subscription's plan named by planId. */
    private static void applyPrice(ProductDetails details, GoogleItemData item) {
        ProductDetails.OneTimePurchaseOfferDetails once = details.getOneTimePurchaseOfferDetails();
        if (once != null) {
            setPrice(item, once.getPriceAmountMicros(), once.getPriceCurrencyCode(), once.getFormattedPrice());
            return;
        }
        // With neither a one-time price nor any offers, the item keeps the price it had.
        List<ProductDetails.SubscriptionOfferDetails> offers = details.getSubscriptionOfferDetails();
        if (offers == null) {
            return;
        }
        for (ProductDetails.SubscriptionOfferDetails offer : offers) {
            List<ProductDetails.PricingPhase> phases = offer.getPricingPhases().getPricingPhaseList();
            // A blank planId matches the first offer that has phases; otherwise the offer's base
            // plan id must equal it. For example, a trial phase followed by a monthly phase gives
            // the monthly price. If no offer matches, the item is left unchanged.
            if (!phases.isEmpty() && (TextUtils.isEmpty(item.planId) || item.planId.equals(offer.getBasePlanId()))) {
                ProductDetails.PricingPhase phase = phases.get(phases.size() - 1);
                setPrice(item, phase.getPriceAmountMicros(), phase.getPriceCurrencyCode(), phase.getFormattedPrice());
                return;
            }
        }
    }

    private static void setPrice(GoogleItemData item, long micros, String currencyCode, String formatted) {
        item.setPriceLong(micros);
        item.setPriceCurrencyCode(currencyCode);
        item.setFormatPrice(formatted);
    }
}
