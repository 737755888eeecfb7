package yj

import java.io.Serializable

/**
 * The time the guest chose ([dateTime] "yyyy-MM-ddTHH:mm" at the site, [durationMinutes] long) and, once the site's
 * options are known, the option it books.
 */
data class ReservationTime(
    val dateTime: String,
    val durationMinutes: Int,
    val optionName: String? = null,
    val bundleOfferEligible: Boolean = false
) : Serializable {
    /** A bundle offer is shown for an eligible option to signed-in members who are not staff, when offers are on. */
    fun canViewBundlePurchaseOffer(isGuest: Boolean, notStaff: Boolean, offersEnabled: Boolean): Boolean =
        bundleOfferEligible && !isGuest && notStaff && offersEnabled
}
