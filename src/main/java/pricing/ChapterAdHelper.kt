package pricing

import com.tormelin.localprice.data.GoogleItemData
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

/**
 * The store's local prices (LocalPriceHelper's data): one Google item per product id, as the
 * billing client reported it (formatted price, price in micros, currency, title format).
 */
class ChapterAdHelper {
    private val items = ConcurrentHashMap<String, GoogleItemData>()

    fun updateLocalPrice(map: Map<String, GoogleItemData>) {
        map.forEach { (id, item) -> if (id.isNotEmpty()) items[id] = item }
    }

    /** The store's formatted price of the product; "" when it is unknown. */
    fun getLocalPrice(originPrice: String?, itemId: String?): String =
        itemId?.let { items[it] }?.formatPrice ?: ""

    /** The local price times factor (e.g. an original price from a discount ratio), in the item's currency. */
    fun getLocalPriceByFactor(originPrice: String?, itemId: String?, factor: Float): String? {
        val item = itemId?.let { items[it] } ?: return null
        if (item.priceLong <= 0 || item.priceCurrencyCode.isNullOrEmpty()) return null
        return try {
            val format = NumberFormat.getCurrencyInstance(Locale.getDefault())
            format.currency = Currency.getInstance(item.priceCurrencyCode)
            format.format(item.priceLong / 1_000_000.0 * factor)
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    /** The product's title format with the price filled in, or the price alone without one. */
    fun formatLocalPrice(itemId: String?, localPrice: String): String? {
        val titleFormat = itemId?.let { items[it] }?.titleFormat
        if (titleFormat.isNullOrEmpty() || !titleFormat.contains("%s")) return localPrice
        return titleFormat.replace("%s", localPrice)
    }

    /** Drops the item (or, for null, every item) whose price carries no currency. */
    fun checkSymbol(itemId: String?) {
        val ids = if (itemId == null) items.keys.toList() else listOf(itemId)
        ids.forEach { id ->
            val item = items[id] ?: return@forEach
            if (item.formatPrice.isNullOrEmpty() || item.priceCurrencyCode.isNullOrEmpty()) items.remove(id)
        }
    }

    fun isDataInValid(): Boolean = items.isEmpty()

    fun clearCache() {
        items.clear()
    }
}
