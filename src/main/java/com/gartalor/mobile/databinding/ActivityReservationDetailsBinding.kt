/*
 * Binds the reservation details screen: header, players list with its progress and container
 * views, status texts, guest list numbers, message view, and the cancel, buttonLyft, directions
 * and invite buttons.
 */
package com.gartalor.mobile.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.gartalor.base.ui.customviews.ArgosHeader
import com.gartalor.mobile.R

/**
 * The properties read rootView, so they are initialized in declaration order right after the
 * constructor parameter, each looked up once; getRoot below them is only a function.
 */
class ActivityReservationDetailsBinding private constructor(private val rootView: View) : ViewBinding {
    val header: ArgosHeader = rootView.findViewById(R.id.header)
    val rvPlayers: RecyclerView = rootView.findViewById(R.id.rv_players)
    val progressLayout: View = rootView.findViewById(R.id.progress_layout)
    val buttonCancelReservation: View = rootView.findViewById(R.id.button_cancel_reservation)
    val buttonLyft: View = rootView.findViewById(R.id.button_lyft)
    val buttonDirections: View = rootView.findViewById(R.id.button_directions)
    val buttonInvite: Button = rootView.findViewById(R.id.button_invite)
    val tvGuestListNumbers: TextView = rootView.findViewById(R.id.tv_guest_list_numbers)
    val tvStatusHeader: TextView = rootView.findViewById(R.id.tv_status_header)
    val tvStatusDescription: TextView = rootView.findViewById(R.id.tv_status_description)
    val viewMessage: View = rootView.findViewById(R.id.view_message)
    val viewPlayers: View = rootView.findViewById(R.id.view_players)
    val viewPlayersProgress: View = rootView.findViewById(R.id.view_players_progress)

    override fun getRoot(): View = rootView

    companion object {
        /**
         * Inflated without a parent and not attached; the caller must attach the root.
         */
        fun inflate(inflater: LayoutInflater) = ActivityReservationDetailsBinding(inflater.inflate(R.layout.activity_reservation_details, null, false))
    }
}
