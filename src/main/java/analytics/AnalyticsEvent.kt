package analytics

import android.os.Bundle
import model.Purchasable
import purchasedata.PurchaseData

/** The parameters of a purchase event: what happened, what was bought, the purchase and a detail. */
object AnalyticsEvent {
    fun build(action: String, purchasable: Purchasable?, purchaseData: PurchaseData?, detail: String?): Bundle = Bundle().apply {
        putString("action", action)
        purchasable?.let {
            putString("PurchaseType", it.purchaseType.name)
            putString("Item", it.name)
        }
        purchaseData?.let { putString("PurchaseIdentifier", it.purchaseIdentifier) }
        detail?.let { putString("detail", it) }
    }
}
