/*
 * Displays opening hours for one site, which is passed in as a serialized SiteInfo extra. onCreate
 * shows the site name and adds a DayHoursFragment for the preselected day and a
 * BusinessHoursFragment into their own containers. It also attaches a holiday-hours list when that
 * list has entries. The preselected day comes from an intent extra or, by default, from today's
 * date in the site's time zone.
 */
package com.gartalor.mobile.view.activity.venue

import adapters.HolidayHoursAdapter
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.add
import androidx.fragment.app.commit
import base.BaseActivity
import base.HeaderBackListener
import com.gartalor.base.data.model.venue.SiteInfo
import com.gartalor.mobile.R
import com.gartalor.mobile.databinding.ActivityVenueHoursBinding
import fragments.BusinessHoursFragment
import fragments.DayHoursFragment
import kh.applyTransactionDefaults
import org.threeten.bp.DayOfWeek
import org.threeten.bp.ZonedDateTime

class VenueHoursActivity : BaseActivity() {
    lateinit var binding: ActivityVenueHoursBinding

    private val siteInfo: SiteInfo by lazy {
        // The extra must be present, because a missing value makes the cast to non-null SiteInfo
        // throw on first access.
        intent.getSerializableExtra("SiteInfo") as SiteInfo
    }

    /**
     * The extra holds an ISO day number, from 1 for Monday to 7 for Sunday, and DayOfWeek.of
     * throws for any other value. The default uses the site's zone, so if it is Sunday 23:30 on
     * the device but Monday 00:30 at the site, the value is 1.
     */
    val mPreselectedDay: DayOfWeek by lazy {
        DayOfWeek.of(
            intent.getIntExtra(
                "PreselectedDay",
                ZonedDateTime.now(siteInfo.zoneId).dayOfWeek.value
            )
        )
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVenueHoursBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.tvVenue.text = getString(R.string.gartalor_location_font_brand_voice, siteInfo.name)
        binding.header.setOnLeftIconClickListener(HeaderBackListener(this))
        supportFragmentManager.commit {
            applyTransactionDefaults()
            // The day is passed as its int value, in the same form as the incoming extra.
            add<DayHoursFragment>(
                binding.flTimes.id,
                args = bundleOf("SiteInfo" to siteInfo, "PreselectedDay" to  mPreselectedDay.value)
            )
        }

        supportFragmentManager.commit {
            applyTransactionDefaults()
            add<BusinessHoursFragment>(
                binding.flHours.id, args = bundleOf("SiteInfo" to siteInfo)
            )
        }
        siteInfo.holidayHoursFromToday.let {
            // Only a non-null, non-empty list gets an adapter; otherwise rvHours is left without
            // one.
            if (!it.isNullOrEmpty()) {
                binding.tvVenue.visibility = View.VISIBLE
                binding.rvHours.adapter = HolidayHoursAdapter(it)
            }
        }
    }
}
