package bundle

/** A bundle (prepaid credits) a booking can redeem. */
class RedeemBundle {
    /** Whether the booking redeems its bundle. */
    enum class RedeemState { IsRedeeming, IsNotRedeeming }
}
