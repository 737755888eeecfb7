package lf

/** Date patterns of the app's screens. */
class DateFormats {
    companion object {
        /** The year alone, as in "Member since 2019". */
        val year = "yyyy"
    }
}
