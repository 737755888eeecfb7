package X8

/** Whether the member is to confirm their marketing preferences. */
class MarketingPrefs(val shouldConfirm: Boolean) {
    companion object {
        /**
         * The same as the constructor, callable from Java as a static method.
         */
        @JvmStatic
        fun from(shouldConfirm: Boolean) = MarketingPrefs(shouldConfirm)
    }
}
