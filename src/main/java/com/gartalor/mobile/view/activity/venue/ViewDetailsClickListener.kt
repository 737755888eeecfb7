package com.gartalor.mobile.view.activity.venue

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.gartalor.base.data.model.venue.SiteInfo
import com.gartalor.mobile.view.adapter.venue.PricingDaysOfWeekAdapter

/**
 * The locals' "View Details" link on [activity]'s pricing screen: shows the prices of the site's second guest
 * type (the locals) for each group of days, in a dialog. The link is there only when the site has that guest type.
 */
class ViewDetailsClickListener(private val activity: VenuePricingActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        val site = activity.intent.getSerializableExtra("SiteInfo") as SiteInfo
        // Index 1 is the locals. The !! and the index throw when the site has no pricing, no guest
        // types or fewer than two.
        val locals = site.pricing!!.guestTypes!![1]
        // Only the first floor's days are shown. No floors or no days gives an empty message.
        val days = locals.floors?.firstOrNull()?.days.orEmpty()
        AlertDialog.Builder(activity)
            .setTitle(locals.name)
            .setMessage(days.joinToString("\n\n") {
                // Each group is its days label, then one price per line. Groups are separated by a
                // blank line.
                PricingDaysOfWeekAdapter.daysLabel(site, it.days) + "\n" + DaySelectedListener.priceLines(it)
            })
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
