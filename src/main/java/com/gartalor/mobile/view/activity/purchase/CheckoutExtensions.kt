package com.gartalor.mobile.view.activity.purchase

import com.gartalor.base.data.model.venue.SiteInfo
import model.UserTransaction

fun SiteInfo.getSiteId() = siteId

/** The site's currency (US dollars when it has none). */
fun SiteInfo.getSafeCurrencyCode() = currencyCode ?: "USD"

fun UserTransaction.getIdentifier() = identifier

/** Opens the payment detail of [transaction]. */
fun android.app.Activity.navigateToPaymentDetail(transaction: UserTransaction) =
    startActivity(android.content.Intent(this, PaymentDetailActivity::class.java).putExtra("transaction", transaction))

/** Calls [number]. */
fun dialPhoneNumber(context: android.content.Context, number: String) =
    context.startActivity(android.content.Intent(android.content.Intent.ACTION_DIAL, android.net.Uri.parse("tel:$number")))

/**
 * Finishes without setting a result, so a caller waiting for one gets RESULT_CANCELED.
 */
fun android.app.Activity.back() = finish()
