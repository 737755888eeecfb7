/*
 * Groups the string, colour and drawable resource ids of a bundle type's confirmation banners, one
 * for a purchase and one for a redemption.
 */
package bundle

import com.gartalor.mobile.R

/** A bundle type's banner on the booking-confirmed screen, for a bundle bought and for one redeemed. */
class BundleResources(val purchaseBundleRes: PurchaseBundleRes, val redeemBundleRes: RedeemBundleRes) {
    /**
     * All four fields are Android resource ids, e.g. R.color.white for textColorRes.
     */
    class BannerRes(val textColorRes: Int, val bannerMessageTitle: Int, val bannerBackgroundColorRes: Int, val bannerIcon: Int)
    class PurchaseBundleRes(val reservationsSuccessPurchaseBundleRes: BannerRes)
    class RedeemBundleRes(val reservationSuccessBundleRes: BannerRes)

    companion object {
        /**
         * The two double-your-play banners differ only in their title string; colours and icon are
         * shared.
         */
        val doubleYourPlayRes = BundleResources(
            PurchaseBundleRes(BannerRes(R.color.white, R.string.double_your_play_purchased, R.color.turf, R.drawable.bundle_double_your_play)),
            RedeemBundleRes(BannerRes(R.color.white, R.string.double_your_play_credit_applied, R.color.turf, R.drawable.bundle_double_your_play))
        )
    }
}
