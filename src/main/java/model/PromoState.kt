package model

import com.gartalor.mobile.viewModel.purchase.PromoCodeItemUIState

/** The promo-code screen's state: the code typed (first the campaign's coupon, if any) and the codes applied. */
data class PromoState(
    val amplitudeCouponCode: String? = null,
    val couponInput: String? = amplitudeCouponCode,
    val coupons: List<PromoCodeItemUIState>? = null
)
