package lf

/** Date patterns of the app's screens. */
class DateFormats {
    /**
     * In these patterns, "h" and "a" give a 12-hour clock with AM/PM.
     */
    companion object {
        /** The year alone, as in "Member since 2019". */
        val year = "yyyy"

        /** A date as the server takes it. */
        val SERVER_DATE_FORMAT = "yyyy-MM-dd"

        /** "Friday, Dec 18, 7:00 PM". */
        val dayName_MonName_DayNum_TIME = "EEEE, MMM d, h:mm a"
    }
}
