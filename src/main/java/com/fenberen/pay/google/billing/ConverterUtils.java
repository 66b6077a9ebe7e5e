/*
 * Joins the original JSON of each purchase or history record into one JSON array string. Null
 * records and null or empty JSON are skipped, and a null list yields an empty array.
 */
package com.fenberen.pay.google.billing;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;

import java.util.List;

/** The purchases of a report as one JSON array of their original JSON. */
public class ConverterUtils {

    public static String toPurchaseJson(List<Purchase> purchases) {
        StringBuilder sb = new StringBuilder("[");
        if (purchases != null) {
            for (Purchase p : purchases) {
                append(sb, p == null ? null : p.getOriginalJson());
            }
        }
        return sb.append(']').toString();
    }

    public static String toPurchaseHistoryJson(List<PurchaseHistoryRecord> records) {
        StringBuilder sb = new StringBuilder("[");
        if (records != null) {
            for (PurchaseHistoryRecord r : records) {
                append(sb, r == null ? null : r.getOriginalJson());
            }
        }
        return sb.append(']').toString();
    }

    private static void append(StringBuilder sb, String json) {
        if (json == null || json.isEmpty()) {
            return;
        }
        // A comma is needed only once something follows the opening bracket; for example, two
        // purchases give [a,b], not [,a,b].
        if (sb.length() > 1) {
            sb.append(',');
        }
        sb.append(json);
    }
}
