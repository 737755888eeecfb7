package wallet

import javax.inject.Inject

/** The Google Pay wallet (its readiness is kept with the payment methods). */
class WalletRepository @Inject constructor()
