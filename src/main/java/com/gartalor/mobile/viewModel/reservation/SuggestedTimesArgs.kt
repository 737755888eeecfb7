package com.gartalor.mobile.viewModel.reservation

import android.os.Bundle
import availability.AvailabilityTime
import com.gartalor.base.data.model.venue.SiteInfo
import org.threeten.bp.LocalDate
import search.SuggestedTimesArgs

/**
 * The suggested-times query of a booking screen's arguments: its "SiteInfo", its day (the picked time's, else
 * "selectedDate", else today at the site) and its "players" (2 when absent); null without a site.
 */
fun Bundle.toSuggestedTimesArgs(): SuggestedTimesArgs? {
    // Without a site there is no query: this returns null rather than throwing.
    val site = getSerializable("SiteInfo") as SiteInfo? ?: return null
    // The fallbacks are tried in order. Today is taken in the site's zone, so it can differ from
    // the phone's date.
    val date = (getSerializable(AvailabilityTime.AVAILABILITY_TIME) as AvailabilityTime?)?.date?.toLocalDate()
        ?: getSerializable("selectedDate") as LocalDate? ?: LocalDate.now(site.zoneId)
    // 2 players when the bundle has no "players" key.
    return SuggestedTimesArgs(site.siteId, date, getInt("players", 2))
}
