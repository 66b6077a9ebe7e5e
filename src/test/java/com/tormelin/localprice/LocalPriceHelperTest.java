package com.tormelin.localprice;

import static org.junit.Assert.assertEquals;

import com.tormelin.localprice.data.GoogleItemData;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Local store prices replace the server's price text only for localized items the store priced. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LocalPriceHelperTest {
    @Test
    public void storePriceReplacesTheServersTextOnlyWhereItApplies() {
        GoogleItemData coin = new GoogleItemData("coin_1", "");
        coin.priceLong = 1_990_000L;
        coin.priceCurrencyCode = "EUR";
        Map<String, List<GoogleItemData>> byProduct = Collections.singletonMap("coin_1", Collections.singletonList(coin));
        LocalPriceHelper.INSTANCE.updateLocalPrice(byProduct);

        assertEquals("€1.99", LocalPriceHelper.INSTANCE.getPriceText("$1.99", "coin_1", 12));
        // Items whose price is not localized, and items the store has no price for, keep the text.
        assertEquals("$1.99", LocalPriceHelper.INSTANCE.getPriceText("$1.99", "coin_1", 5));
        assertEquals("$1.99", LocalPriceHelper.INSTANCE.getPriceText("$1.99", "coin_2", 12));
        // An original price twice the sale price shows as twice the local price.
        assertEquals("€3.98", LocalPriceHelper.INSTANCE.getPriceText("$3.98", "coin_1", 12, 3.98f, 1.99f, true));
    }
}
