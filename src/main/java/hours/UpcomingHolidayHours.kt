package hours

import com.gartalor.base.data.model.venue.SiteInfo

/** [site] has holiday hours ahead (its holidayHoursFromToday); they are listed on the site's hours screen. */
class UpcomingHolidayHours(val site: SiteInfo)
