package analytics

import android.os.Bundle
import model.Purchasable
import purchasedata.PurchaseData

/** The parameters of a purchase event: what happened, what was bought, the purchase and a detail. */
object AnalyticsEvent {
    fun build(action: String, purchasable: Purchasable?, purchaseData: PurchaseData?, detail: String?): Bundle = Bundle().apply {
        putString("action", action)
        // With no purchasable, the PurchaseType and Item keys are left out.
        purchasable?.let {
            putString("PurchaseType", it.purchaseType.name)
            putString("Item", it.name)
        }
        // Set only when purchase data is given.
        purchaseData?.let { putString("PurchaseIdentifier", it.purchaseIdentifier) }
        detail?.let { putString("detail", it) }
    }
}

/** The parameters of a purchase event: what was bought, its identifier, the confirmation, an error and the gift cards. */
fun buildPurchaseBundle(event: String, purchasable: Purchasable, details: response.PurchaseDetails?, confirmationId: String?,
                        error: String?, quantity: Int, giftCards: model.GiftCardUsage?): Bundle = AnalyticsEvent.build(event, purchasable, null, error).apply {
    // build gets no purchase data here, so this is the only source of PurchaseIdentifier.
    details?.let { putString("PurchaseIdentifier", it.getPurchaseIdentifier()) }
    confirmationId?.let { putString("ConfirmationId", it) }
    // toPlainString avoids exponent form, e.g. 1E+2 becomes "100", not "1E+2".
    putString("Price", purchasable.currentPrice.toPlainString())
    // Left out when no gift card is used.
    giftCards?.let { putString("GiftCardAmount", it.amount.toPlainString()) }
}
