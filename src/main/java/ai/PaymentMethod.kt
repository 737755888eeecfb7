package ai

/** How the member chose to pay. */
enum class PaymentMethod { NONE, CREDIT_CARD, GOOGLE_PAY }
