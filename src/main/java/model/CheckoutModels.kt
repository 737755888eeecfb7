package model

import com.google.android.gms.wallet.PaymentData
import googlepay.GooglePayToken
import price.CardDetails
import response.GiftCardUsed
import java.io.Serializable
import java.math.BigDecimal

/** How a purchase is paid. */
enum class PaymentType {
    FREE, CREDIT_CARD, GOOGLE_PAY;

    fun getDisplayName() = name
}

/** A purchase sent to the server: its identifier and amount due, and how it is paid. */
data class PurchaseRequest(
    val identifier: String?,
    val amount: BigDecimal?,
    val hasAccount: Boolean,
    val googlePayToken: GooglePayToken?,
    val paymentType: PaymentType,
    val cardDetails: CardDetails?,
    val useGiftCards: Boolean,
    val reloadCardBonusValueRedemption: ReloadCardBonusValueRedemption?
)

/** The gift cards of a purchase: those used, whether the member chose them, and the amount they paid. */
data class GiftCardUsage(val giftCards: List<GiftCardUsed>, val useGiftCards: Boolean, val used: Boolean, val amount: BigDecimal)

/** The card Google Pay paid with. */
data class GooglePayData(val cardNetwork: String, val cardDetails: String) : Serializable {
    companion object {
        fun createFromPaymentData(paymentData: PaymentData) = GooglePayData(paymentData.cardInfo.cardNetwork, paymentData.cardInfo.cardDetails)
    }
}

/** A reload-card promotion redeemed: its id and the bonus credit it adds. */
data class ReloadCardBonusValueRedemption(val id: Int, val bonusValue: BigDecimal) : Serializable

/** A reload-card promotion: bonus credit for a reload of at least the threshold. */
class ReloadCardPromotion(private val id: Int, private val bonusValue: BigDecimal, private val minValueThreshhold: String) {
    fun getId() = id
    fun getBonusValue() = bonusValue
    fun getMinValueThreshhold() = minValueThreshhold
}
