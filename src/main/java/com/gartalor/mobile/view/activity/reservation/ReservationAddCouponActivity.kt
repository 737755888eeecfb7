/*
 * Lets a user add a promo code to a reservation through an AddPromoCodeFragment given the
 * ReservationAddCouponDTO from the intent. Results the fragment sends pass through a
 * FragmentResultAdapter to an AddPromoCodeResultHandler that updates reservationViewModel. The
 * state of both view models is watched by observers bound to this activity. Each creation also
 * logs a view event built from fields of the DTO.
 */
package com.gartalor.mobile.view.activity.reservation

import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import androidx.fragment.app.add
import androidx.fragment.app.commit
import base.AddPromoCodeResultHandler
import base.AddPromoCodeStateObserver
import base.PromoCodeSelectorStateObserver
import base.BaseActivity
import checkout.ReservationAddCouponDTO
import com.gartalor.mobile.viewModel.purchase.PromoCodeSelectorViewModel
import com.gartalor.mobile.viewModel.reservation.ReservationAddPromoCodeViewModel
import com.gartalor.mobile.databinding.ActivityReservationAddCouponBinding
import dagger.hilt.android.AndroidEntryPoint
import dagger.hilt.android.lifecycle.withCreationCallback
import fragmentresults.FragmentResultAdapter
import javax.inject.Inject
import promocode.AddPromoCodeFragment
import analytics.AnalyticsTracker

@AndroidEntryPoint(BaseActivity::class)
class ReservationAddCouponActivity : Hilt_ReservationAddCouponActivity() {
    @Inject
    lateinit var analytics: AnalyticsTracker

    private var binding: ActivityReservationAddCouponBinding? = null

    /**
     * Read lazily on first use; the cast throws if the intent lacks this extra or holds another
     * type.
     */
    val dto by lazy { intent.getSerializableExtra("ReservationAddCouponDTO") as ReservationAddCouponDTO }

    /**
     * Hilt passes a creation callback wrapping this activity to the view model's factory, which
     * only runs when the view model is first built.
     */
    private val reservationViewModel: ReservationAddPromoCodeViewModel by viewModels(
        extrasProducer = {
            defaultViewModelCreationExtras.withCreationCallback(AddPromoCodeCreationCallback(this))
        }
    )

    private val promoCodeSelectorViewModel: PromoCodeSelectorViewModel by viewModels(
        extrasProducer = {
            defaultViewModelCreationExtras.withCreationCallback(PromoCodeSelectorCreationCallback(this))
        }
    )

    companion object {
        const val defaultValue = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        applyBottomSlidingTransition = true
        super.onCreate(savedInstanceState)

        val binding = ActivityReservationAddCouponBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)
        this.binding = binding

        val fm = supportFragmentManager
        val resultHandler = AddPromoCodeResultHandler(reservationViewModel)
        fm.commit {
            this.setReorderingAllowed(true)
            add<AddPromoCodeFragment>(binding.main.id, args = bundleOf("AddCouponDTO" to dto))
        }
        // Only results set under this key reach the adapter, and the listener is dropped when this
        // activity is destroyed.
        fm.setFragmentResultListener("AddPromoCodeFragment", this, FragmentResultAdapter(resultHandler))

        // Tied to this activity's lifecycle, so state changes are delivered only while it is
        // started.
        reservationViewModel.state.observe(this, AddPromoCodeStateObserver(this))
        promoCodeSelectorViewModel.state.observe(this, PromoCodeSelectorStateObserver(this))

        dto.run {
            analytics.logEvent(
                bundleOf(
                    "Category" to "Reservation",
                    "Outcome" to "Viewed",
                    "SiteId" to siteId,
                    "DayOfWeek" to dayOfWeek,
                    "Location" to location
                ), "PromoCodeScreen"
            )
        }
    }
}
