package bundle

import java.io.Serializable

/** A bundle of prepaid visits offered with a booking (extra "BundlePurchaseOffer"), priced by the server. */
data class BundlePurchaseOffer(
    val offerId: String = "",
    val bundleType: BundleType? = null,
    val name: String = "",
    val visits: Int = 0,
    val price: String = "",
    val percentageSavingsWholeNumber: Int = 0,
) : Serializable
