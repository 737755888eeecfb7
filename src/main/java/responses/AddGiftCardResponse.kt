package responses

import java.math.BigDecimal

/** The card added: its balance, and the balance of all the session's cards. */
class AddGiftCardResponse(val addedGiftCardBalance: BigDecimal, val totalGiftCardsBalance: BigDecimal)
