package checkout

import java.io.Serializable

/**
 * What the promo-code screen needs of the booking (extra "ReservationAddCouponDTO"): its site, the day of the visit
 * ("Saturday"), the venue's name, and the coupon the marketing campaign offered the guest, if any.
 */
data class ReservationAddCouponDTO(
    val siteId: Int,
    val dayOfWeek: String,
    val location: String,
    val amplitudeCoupon: AmplitudeCoupon? = null
) : Serializable {
    /**
     * couponCode may be null even when the campaign coupon is present.
     */
    data class AmplitudeCoupon(val couponCode: String?) : Serializable
}
