package com.gartalor.mobile.view.activity.reservation

import android.content.Intent
import android.os.Parcelable
import bundle.BundlePurchaseOffer
import checkout.CheckoutMode
import enums.PurchaseType
import model.Purchasable
import java.math.BigDecimal

/**
 * Adds what the checkout screen reads at its start to the booking's extras ("SiteInfo" is among them): a purchase
 * ("checkoutMode" CHECKOUT, named like the screen) of the bundle added to the booking, else of the booking, which is
 * paid at the venue.
 */
internal fun Intent.withCheckoutExtras(): Intent {
    // Without an offer the purchase is named "Reservation" at a zero price.
    val offer = getSerializableExtra("BundlePurchaseOffer") as BundlePurchaseOffer?
    putExtra("checkoutMode", CheckoutMode.CHECKOUT as Parcelable)
    return putExtra("purchasable", Purchasable(PurchaseType.RESERVATION, offer?.name ?: "Reservation", offer?.price?.toBigDecimal() ?: BigDecimal.ZERO))
}
