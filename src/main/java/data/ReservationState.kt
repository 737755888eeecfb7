package data

import com.gartalor.base.data.model.venue.SiteInfo
import di.UserInfoForm
import yj.ReservationTime

/** The reservation being booked: its site, time, players, the guest's details and notes. */
data class ReservationState(
    val reservationSiteInfo: SiteInfo? = null,
    val selectedTime: ReservationTime? = null,
    val players: Int = 0,
    val userInfoForm: UserInfoForm? = null,
    val notes: String = ""
)
