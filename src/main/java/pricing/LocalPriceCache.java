package pricing;

import com.tormelin.localprice.data.GoogleItemData;

import java.util.Currency;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The store's local prices, keyed by product id (the app's item id). Prices come from the store's
 * product details (priceLong in micros of priceCurrencyCode); a product without one has no local
 * price and the callers keep the server's price text.
 */
public class LocalPriceCache {
    private final Map<String, GoogleItemData> prices = new ConcurrentHashMap<>();

    public void updateLocalPrice(Map<String, GoogleItemData> byProductId) {
        prices.clear();
        for (Map.Entry<String, GoogleItemData> e : byProductId.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                prices.put(e.getKey(), e.getValue());
            }
        }
    }

    /** The product's local amount ("1.99"), or "" when it has no local price. */
    public String getLocalPrice(String originPrice, String productId) {
        return getLocalPriceByFactor(originPrice, productId, 1f);
    }

    /** The product's local amount times factor ("3.98" for 1.99 and 2), or "". */
    public String getLocalPriceByFactor(String originPrice, String productId, float factor) {
        GoogleItemData item = productId == null ? null : prices.get(productId);
        if (item == null || item.priceLong <= 0) {
            return "";
        }
        return String.format(Locale.US, "%.2f", item.priceLong / 1_000_000d * factor);
    }

    /** amount with the currency symbol of the product's price ("US$1.99"). */
    public String formatLocalPrice(String productId, String amount) {
        GoogleItemData item = productId == null ? null : prices.get(productId);
        if (item == null || item.priceCurrencyCode == null) {
            return amount;
        }
        return Currency.getInstance(item.priceCurrencyCode).getSymbol() + amount;
    }

    /**
     * Drops the local price of productId (of every product when null) whose currency code is not a
     * known currency, so no price shows without a valid symbol.
     */
    public void checkSymbol(String productId) {
        for (Map.Entry<String, GoogleItemData> e : prices.entrySet()) {
            if (productId != null && !productId.equals(e.getKey())) {
                continue;
            }
            try {
                Currency.getInstance(e.getValue().priceCurrencyCode);
            } catch (RuntimeException invalid) {
                prices.remove(e.getKey());
            }
        }
    }

    /** True while no local price is loaded, so the caller loads them. */
    public boolean isDataInValid() {
        return prices.isEmpty();
    }

    public void clearCache() {
        prices.clear();
    }
}
