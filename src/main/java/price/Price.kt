package price

import java.io.Serializable
import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

/** An amount in a currency. */
data class Price(val currencyCode: String = "USD", val amount: BigDecimal = BigDecimal.ZERO) : Serializable {
    /** The amount in its currency's format ("$12.50", "£8.00"). */
    fun formatPrice(): String = NumberFormat.getCurrencyInstance(Locale.US).apply {
        // Locale.US fixes the symbol placement and separators, and only the currency varies. An
        // unknown currency code makes Currency.getInstance throw.
        currency = Currency.getInstance(currencyCode)
    }.format(amount)
}

/** The card a purchase is charged to: its brand and last four digits. */
data class CardDetails(val cardTypeId: String, val last4: String)
