package ai

/** How the member chose to pay. */
enum class PaymentMethod {
    NONE, CREDIT_CARD, GOOGLE_PAY;

    /**
     * Plain equality checks, so NONE is neither Google Pay nor a card.
     */
    fun isGooglePay() = this == GOOGLE_PAY

    fun isCreditCard() = this == CREDIT_CARD
}
