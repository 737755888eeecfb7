package model

import com.gartalor.base.data.model.venue.SiteInfo
import di.UserInfoForm

/** What the player-info module shows: the guest details and the reservation's site. */
data class UserInfoState(val userInfoForm: UserInfoForm, val reservationSiteInfo: SiteInfo?)
