package com.gartalor.mobile.view.activity.purchase

import android.view.View
import com.gartalor.mobile.databinding.PaymentHistoryBinding

/** The member has no payments yet. */
fun PaymentHistoryBinding.setEmpty() = show(tvEmpty)

/** The payments are listed. */
fun PaymentHistoryBinding.setLoaded() = show(rvPayments)

/** The payments could not be loaded. */
fun PaymentHistoryBinding.setError() = show(tvError)

/**
 * Exactly one of the three state views is shown, and the progress is always hidden.
 */
private fun PaymentHistoryBinding.show(state: View) {
    progressLayout.visibility = View.GONE
    // Any view other than state is hidden, including one that was visible before.
    for (view in listOf(tvEmpty, rvPayments, tvError)) view.visibility = if (view == state) View.VISIBLE else View.GONE
}

/** Runs [action] with the failure's message when this result failed. */
inline fun <T> Result<T>.onFailureMessage(action: (String?, Throwable) -> Unit): Result<T> =
    onFailure { action(it.message, it) }
