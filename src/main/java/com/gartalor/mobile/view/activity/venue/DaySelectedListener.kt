package com.gartalor.mobile.view.activity.venue

import android.widget.TextView
import com.gartalor.base.data.model.venue.PricingDay
import com.gartalor.mobile.R

/** A day tab picked on [activity]'s pricing screen: shows that day's prices below the tabs. */
class DaySelectedListener(private val activity: VenuePricingActivity) : (PricingDay) -> Unit {
    override fun invoke(day: PricingDay) {
        // The view is looked up on every pick. The text always lands in the activity's current
        // layout.
        activity.findViewById<TextView>(R.id.tv_prices).text = priceLines(day)
    }

    /**
     * The locals' details dialog uses priceLines too, so both show prices the same way. A day with
     * no prices gives an empty string.
     */
    companion object {
        /** One line a time of day: "Before 5 PM: $30.00". */
        fun priceLines(day: PricingDay): String = day.prices.joinToString("\n") { "${it.time}: ${it.price.formatPrice(false)}" }
    }
}
