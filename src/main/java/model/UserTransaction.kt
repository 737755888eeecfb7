package model

import enums.PurchaseType
import org.threeten.bp.LocalDate
import price.Price
import java.io.Serializable

/** One payment the member made: what was bought, its amount, its identifier and its date. */
data class UserTransaction(
    val identifier: String = "",
    val name: String = "",
    val purchaseType: PurchaseType? = null,
    val priceLocalized: Price = Price(),
    val date: LocalDate? = null
) : Serializable
