/*
 * Shows a reservation's food options and opens chosen links in WebViewActivity. As the adapter's
 * listener, openUrl adds query parameters built from the venue's SiteInfo, the reservation's
 * players and the selected date from the intent. onCreate inflates the layout and applies insets
 * and the status bar theme. It then passes each state emitted by the reservation view model to
 * handleState, and the back icon closes the screen.
 */
package com.gartalor.mobile.view.activity.reservation

import adapters.FoodButtonsAdapter
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.gartalor.base.ui.activities.WebViewActivity
import com.gartalor.mobile.databinding.ActivityReservationFoodBinding
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import foodmenu.ReservationFoodViewModel
import org.threeten.bp.LocalDate
import base.BaseActivity
import kh.LiveDataPairObserver
import kh.applyThemeInsets
import kh.setStatusBarTheme
import com.gartalor.base.data.model.venue.SiteInfo
import mm.ReservationViewModel
import weblinks.WebUrlBuilder

@AndroidEntryPoint(BaseActivity::class)
class ReservationFoodActivity : Hilt_ReservationFoodActivity(), FoodButtonsAdapter.ReservationFoodListener {

    @Inject
    lateinit var reservationViewModel: ReservationViewModel
    lateinit var binding: ActivityReservationFoodBinding

    /**
     * Lazy cast: if the "SiteInfo" extra is missing, the null fails the cast and throws on first
     * use.
     */
    private val siteInfo: SiteInfo by lazy {
        intent.getSerializableExtra("SiteInfo") as SiteInfo
    }
    private val viewModel: ReservationFoodViewModel by viewModels()

    /**
     * Reads players when clicked, so it picks up later changes to reservationDetails. It reads
     * "selectedDate" from the intent on every call and throws if that extra is absent.
     */
    override fun openUrl(url: String) {
        startActivity(
            Intent(this@ReservationFoodActivity, WebViewActivity::class.java).putExtra(
                "link",
                WebUrlBuilder.getUrlWithQueryParams(
                    url,
                    siteInfo,
                    reservationViewModel.reservationDetails.players,
                    intent.getSerializableExtra("selectedDate") as LocalDate
                )
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityReservationFoodBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.root.applyThemeInsets(binding.ivBack)
        setStatusBarTheme()
        // LiveDataPairObserver receives the observed LiveData as well as the lambda, so it can act on
        // that same source.
        val foodState = reservationViewModel.observeState()
        foodState.observe(this, LiveDataPairObserver(foodState) {
            handleState(it)
        })
        // Only closes this activity; nothing is handed back to the caller.
        binding.ivBack.setOnClickListener { finish() }
    }
}
