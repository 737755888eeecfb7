package uistate

import bundle.RedeemBundle

/** What the redeem screen shows of the bundle. */
data class RedeemBundleUiState(val bundle: RedeemBundle)
