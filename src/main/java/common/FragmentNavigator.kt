/*
 * Sets up the make-a-reservation card whenever a visit/site pair arrives. It labels the card with
 * the site's name, and its button opens that site's packages for the current day with no time
 * chosen.
 */
package common

import com.gartalor.base.data.model.venue.SiteInfo
import com.gartalor.mobile.R
import com.gartalor.mobile.view.fragment.visit.cards.MakeReservationVisitFragment
import date.CalendarDate
import visitdetails.VisitDetails

/** The make-a-reservation card's button: it opens the packages of today's site for today. */
class FragmentNavigator(private val fragment: MakeReservationVisitFragment) : (Pair<VisitDetails?, SiteInfo?>) -> Unit {
    override fun invoke(visitAndSite: Pair<VisitDetails?, SiteInfo?>) {
        // Without a site, the card keeps whatever text and listener it had before.
        val site = visitAndSite.second ?: return
        fragment.binding.tvMakeReservation.text = fragment.getString(R.string.make_reservation_at, site.displayNameOrName())
        // CalendarDate.now() is read at click time, not when the pair arrives.
        fragment.binding.buttonMakeReservation.setOnClickListener { fragment.openReservationPackages(site, CalendarDate.now(), null) }
    }
}
