package com.gartalor.mobile.view.activity.reservation

import adapters.FoodButtonsAdapter
import com.gartalor.base.data.model.venue.SiteInfo
import data.ReservationState

/** The reservation being booked changed (its party size goes into the pages): shows the screen's site's food buttons. */
fun ReservationFoodActivity.handleState(state: ReservationState) {
    // The buttons come from the SiteInfo extra; the cast throws if it is missing.
    binding.rvFoodButtons.adapter = FoodButtonsAdapter((intent.getSerializableExtra("SiteInfo") as SiteInfo).foodLinks, this)
}
