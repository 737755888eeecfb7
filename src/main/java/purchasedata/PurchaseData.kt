package purchasedata

import price.Price
import java.io.Serializable

/** The merchant and the signed identifier of one purchase, as the server gave them, with its price. */
data class PurchaseData(
    val merchantId: String,
    val purchaseSignature: String,
    val purchaseIdentifier: String,
    val price: Price
) : Serializable

/** The server's answer to getPurchaseInfo. */
data class PurchaseInfo(val merchantId: String, val purchaseSignature: String, val purchaseIdentifier: String)
