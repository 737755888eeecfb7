package visit

import androidx.lifecycle.ViewModel
import com.gartalor.base.data.model.venue.SiteInfo
import hours.HoursForm

/** The visit card's view of a site. */
class VisitCardViewModel : ViewModel() {
    /** The site's opening-hours status as a visit card shows it. */
    fun buildHoursForm(siteInfo: SiteInfo): HoursForm = HoursForm.buildNormalHoursForm(siteInfo, HoursDisplayMode.VISIT_CARD)
}
