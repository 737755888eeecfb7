package com.gartalor.mobile

import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import visitdetails.VisitReservation

/** The visits graph's destinations to go to, with their arguments (what Safe Args generates from the graph). */
object VisitsNavGraphDirections {
    fun toReservationGroupFragment(reservation: VisitReservation): NavDirections = object : NavDirections {
        // The action id is the destination's own id, so navigating goes straight there.
        override val actionId = R.id.reservation_group_fragment
        override val arguments = bundleOf("reservation" to reservation)
    }
}
