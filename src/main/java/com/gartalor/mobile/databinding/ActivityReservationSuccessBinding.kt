/*
 * Holds direct references to the reservation success screen's views. Every reference is a property
 * initialised from the root as the object is built, so bind only forwards the view and the
 * searches run in declaration order. There is no inflate; the caller supplies a tree that is
 * already inflated.
 */
package com.gartalor.mobile.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.viewbinding.ViewBinding
import com.gartalor.base.ui.customviews.ArgosHeader
import com.gartalor.mobile.R

/**
 * The constructor is private, so bind is the only way in. Each property below is searched for
 * once, within the subtree of rootView.
 */
class ActivityReservationSuccessBinding private constructor(private val rootView: View) : ViewBinding {
    val header: ArgosHeader = rootView.findViewById(R.id.header)
    val viewFlipper: ViewFlipper = rootView.findViewById(R.id.view_flipper)
    val tvPurchaseSpecialOfferMessage: TextView = rootView.findViewById(R.id.tv_purchase_special_offer_message)
    val purchasedBundleContainer: View = rootView.findViewById(R.id.purchased_bundle_container)
    val ivPurchasedBundleLogo: ImageView = rootView.findViewById(R.id.iv_purchased_bundle_logo)
    val tvSavingsMayVary: View = rootView.findViewById(R.id.tv_savings_may_vary)
    val ivRedeemLogo: ImageView = rootView.findViewById(R.id.iv_redeem_logo)
    val redeemBundleContainer: View = rootView.findViewById(R.id.redeem_bundle_container)
    val tvRedeemReservationCreditApplied: TextView = rootView.findViewById(R.id.tv_redeem_reservation_credit_applied)
    val ivCheckMark: View = rootView.findViewById(R.id.iv_check_mark)
    val tvBooking: View = rootView.findViewById(R.id.tv_booking)
    val tvConfirmed: View = rootView.findViewById(R.id.tv_confirmed)
    val tvBookingConfirmed: TextView = rootView.findViewById(R.id.tv_booking_confirmed)
    val tvPurchaseBookingConfirmed: TextView = rootView.findViewById(R.id.tv_purchase_booking_confirmed)
    val tvReceiptText: TextView = rootView.findViewById(R.id.tv_receipt_text)
    val tvRedeemReceiptText: TextView = rootView.findViewById(R.id.tv_redeem_receipt_text)
    val tvPurchaseRedeemReceiptText: TextView = rootView.findViewById(R.id.tv_purchase_redeem_receipt_text)
    val clickView: View = rootView.findViewById(R.id.click_view)
    val ivPromoBanner: ImageView = rootView.findViewById(R.id.iv_promo_banner)

    override fun getRoot(): View = rootView

    companion object {
        /**
         * If the view's children are not yet in place, the property lookups have nothing to find.
         */
        fun bind(view: View) = ActivityReservationSuccessBinding(view)
    }
}
