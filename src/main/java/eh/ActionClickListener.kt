package eh

import android.view.View
import com.gartalor.base.data.model.venue.SiteInfo
import com.gartalor.mobile.view.activity.reservation.ReservationWelcomeBackActivity
import kf.ReservationQuery
import yj.ReservationTime

/**
 * The welcome-back screen's buttons by [action]: 1 is "Continue", which loads the reservation options for the
 * screen's site ("SiteInfo"), players ("players", 2 by default) and chosen time ("SelectedReservationTime").
 */
class ActionClickListener(private val action: Int, private val activity: ReservationWelcomeBackActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // Only action 1 does anything. Clicks on the other buttons are ignored.
        if (action != 1) return
        val intent = activity.intent
        // Both extras are required. A missing one throws on the cast.
        val site = intent.getSerializableExtra("SiteInfo") as SiteInfo
        val time = intent.getSerializableExtra("SelectedReservationTime") as ReservationTime
        // The party is 2 when the intent has no "players".
        activity.loadReservationOptions(site, ReservationQuery(site.siteId, intent.getIntExtra("players", 2)), time)
    }
}
