package com.gartalor.mobile.view.activity.reservation

import com.gartalor.base.data.model.venue.SiteInfo
import kf.GroupMember

/** The site of the booking shown has loaded. */
class SiteLoadedAction(val activity: ReservationDetailsActivity, val site: SiteInfo)

/** A tapped guest: asks to remove them (or to leave, for oneself). */
class MemberSelectListener(private val activity: ReservationDetailsActivity, private val site: SiteInfo) : (GroupMember) -> Unit {
    /**
     * Uses the site given at construction, not one loaded later.
     */
    override fun invoke(member: GroupMember) = activity.showRemoveMemberDialog(member, site)
}
