package validation

/** Why an amount entered is refused. */
enum class ValidationError { NONE, AMOUNT_TOO_LOW, AMOUNT_TOO_HIGH }
