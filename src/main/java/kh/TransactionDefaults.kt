package kh

import androidx.fragment.app.FragmentTransaction

/** The app's defaults for a fragment transaction, applied before its add/replace: reordering allowed. */
fun FragmentTransaction.applyTransactionDefaults() {
    // Must be set before the transaction is committed to take effect.
    setReorderingAllowed(true)
}
