package response

import com.gartalor.base.data.network.result.account.GetMemberBalancesResult
import model.ReloadCardPromotion
import model.UserTransaction
import price.Price
import java.io.Serializable
import java.math.BigDecimal

/** An amount the server worked out, in its currency. */
class LocalizedAmount(private val currencyCode: String, private val amount: BigDecimal) {
    fun getAmount() = amount
    /**
     * "Free" shows only when [orFree] is set and the amount is zero. signum ignores scale, so 0.00
     * counts as zero.
     */
    fun formatPriceOrFree(orFree: Boolean) = if (orFree && amount.signum() == 0) "Free" else Price(currencyCode, amount).formatPrice()
}

/** A purchase the server priced: its identifier and tax. */
class PurchaseDetails(private val purchaseIdentifier: String, private val taxLocalized: LocalizedAmount) {
    fun getPurchaseIdentifier() = purchaseIdentifier
    fun getTaxLocalized() = taxLocalized
}

/** The reload card's rules at the site: amounts allowed, tax rates, and the promotions running. */
class ReloadCardSettings(
    private val settings: Limits,
    private val taxRates: List<String>,
    private val activeMastercardPromotion: ReloadCardPromotion?,
    private val activeRegularPromotion: ReloadCardPromotion?
) {
    /**
     * The reload amount bounds are Float, unlike the BigDecimal amounts elsewhere in these
     * responses.
     */
    class Limits(private val minimumAmount: Float, private val maximumAmount: Float) {
        fun getMinimumAmount() = minimumAmount
        fun getMaximumAmount() = maximumAmount
    }

    fun getSettings() = settings
    fun getTaxRates() = taxRates
    /**
     * True when a Mastercard promotion is running, whatever the regular promotion holds.
     */
    fun hasActiveMastercardPromotion() = activeMastercardPromotion != null
    fun getActiveMastercardPromotion() = activeMastercardPromotion
    fun getActiveRegularPromotion() = activeRegularPromotion
}

/** A gift card added to the checkout: the cards' balance, what they pay, and what is left to pay. */
class AddedGiftCardResult(
    private val totalGiftCardsBalance: BigDecimal,
    private val amountAppliedFromGiftCards: BigDecimal,
    private val totalDue: BigDecimal,
    private val totalWithoutGiftCards: BigDecimal,
    private val addedGiftCardBalance: BigDecimal
) : Serializable {
    /**
     * Serializable, so the whole result can travel as an Intent or Bundle extra.
     */
    fun getTotalGiftCardsBalance() = totalGiftCardsBalance
    fun getAmountAppliedFromGiftCards() = amountAppliedFromGiftCards
    fun getTotalDue() = totalDue
    fun getTotalWithoutGiftCards() = totalWithoutGiftCards
    fun getAddedGiftCardBalance() = addedGiftCardBalance
}

/** What one gift card paid of a purchase. */
class GiftCardUsed(private val last4: String, private val amountApplied: BigDecimal) {
    fun getAmountApplied() = amountApplied
}

/** A purchase made: the transaction, the member's balances after it, and the gift cards used. */
class TransactionResponse(
    private val transaction: UserTransaction,
    private val balances: GetMemberBalancesResult?,
    private val giftCardsUsed: List<GiftCardUsed>?
) {
    /**
     * Balances and the gift card list are nullable and may be absent from an answer.
     */
    fun getTransaction() = transaction
    fun getBalances() = balances
    fun getGiftCardsUsed() = giftCardsUsed
}
