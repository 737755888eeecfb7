package promotion

import date.CalendarDate
import org.threeten.bp.LocalDate

/** The limited-time bundle promotion: its banner shows as expired from this day. */
object BundlePromotion {
    val expiryDate = CalendarDate(LocalDate.of(2027, 1, 31))
}
