package com.gartalor.mobile.view.adapter.venue

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.gartalor.base.data.model.venue.PricingDay
import com.gartalor.base.data.model.venue.SiteInfo
import com.gartalor.mobile.R
import org.threeten.bp.DayOfWeek
import org.threeten.bp.format.TextStyle
import java.util.Locale

/**
 * The day tabs of the pricing screen, one per group of days with the same prices ("Mon – Thu"). The selected tab is
 * drawn filled; picking a tab selects it and hands its [PricingDay] to [onDaySelected].
 */
class PricingDaysOfWeekAdapter(
    private val siteInfo: SiteInfo,
    private val days: List<PricingDay>,
    private val onDaySelected: (PricingDay) -> Unit
) : RecyclerView.Adapter<PricingDaysOfWeekAdapter.DayHolder>() {

    /**
     * Null until selectDay runs, so no tab is drawn filled at first. Tabs are matched with ==.
     */
    private var selected: PricingDay? = null

    class DayHolder(val tvDay: TextView) : RecyclerView.ViewHolder(tvDay)

    /** Marks [day] as the selected tab and reports it. */
    fun selectDay(day: PricingDay) {
        selected = day
        /**
         * Every tab rebinds, because the previously selected tab's position is not kept.
         */
        notifyDataSetChanged()
        /**
         * Reported after the redraw, even when the tab was already selected.
         */
        onDaySelected(day)
    }

    override fun getItemCount() = days.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        DayHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_pricing_day, parent, false) as TextView)

    override fun onBindViewHolder(holder: DayHolder, position: Int) {
        val day = days[position]
        val isSelected = day == selected
        val context = holder.tvDay.context
        holder.tvDay.text = daysLabel(siteInfo, day.days)
        holder.tvDay.isSelected = isSelected
        holder.tvDay.setTextColor(ContextCompat.getColor(context, if (isSelected) R.color.white else R.color.navy))
        holder.tvDay.setBackgroundColor(ContextCompat.getColor(context, if (isSelected) R.color.navy else R.color.white))
        // Set on every bind, so a recycled view reports the day at its current position.
        holder.tvDay.setOnClickListener { selectDay(day) }
    }

    companion object {
        /** Short names of the ISO [days] in the site's country: "Mon – Thu" for a run of days, else "Mon, Wed". */
        fun daysLabel(siteInfo: SiteInfo, days: List<Int>): String {
            // English day names, with the site's country as the region.
            val locale = Locale(Locale.ENGLISH.language, siteInfo.safeCountryCode)
            val name = { iso: Int -> DayOfWeek.of(iso).getDisplayName(TextStyle.SHORT, locale) }
            // Assumes ascending days without repeats. [1,2,3,4] gives "Mon – Thu" (4 − 1 = 3 =
            // size − 1), [1,3] gives "Mon, Wed", and one day gives its name alone. Numbers outside
            // 1..7 throw.
            return if (days.size > 1 && days.last() - days.first() == days.size - 1) "${name(days.first())} – ${name(days.last())}"
            else days.joinToString(", ", transform = name)
        }
    }
}
