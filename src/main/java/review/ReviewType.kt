package review

/** What the app may ask the member to review the app after. */
enum class ReviewType { RELOADCARD }
