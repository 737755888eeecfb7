package fragments

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import base.BaseFragment
import com.gartalor.base.data.model.venue.SiteInfo
import com.gartalor.mobile.R
import com.gartalor.mobile.view.activity.reservation.ReservationAvailabilityActivity

/** A booking that needs two bays: what that means for the party of the arguments, then on to pick a two-bay time. */
class TwoBaysFragment : BaseFragment(R.layout.fragment_two_bays) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // When "players" is absent, the text uses 7.
        val args = requireArguments()
        // The site may be missing; the text then uses the generic venue name.
        val site = args.getSerializable("SiteInfo") as SiteInfo?
        view.findViewById<TextView>(R.id.tv_two_bays).text =
            getString(R.string.two_bays_text, args.getInt("players", 7), site?.displayNameOrName() ?: getString(R.string.two_bays_the_venue))
        view.findViewById<View>(R.id.button_two_bays_times).setOnClickListener {
            // All of this fragment's arguments are passed on, so the availability screen gets the
            // same site and players.
            startActivity(Intent(requireContext(), ReservationAvailabilityActivity::class.java).putExtras(args))
        }
    }
}
