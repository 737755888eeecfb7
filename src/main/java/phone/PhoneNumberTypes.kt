package phone

/** Tells what kind of phone number a string is. */
object PhoneNumberTypes {
    const val UNKNOWN = 0

    /** A number that can be dialled: 7 to 15 digits, with an optional leading + (spaces, dashes, dots and brackets aside). */
    const val DIALABLE = 1

    fun getType(phone: String): Int {
        val compact = phone.filterNot { it in " -.()" }
        return if (compact.removePrefix("+").let { it.length in 7..15 && it.all(Char::isDigit) }) DIALABLE else UNKNOWN
    }
}
