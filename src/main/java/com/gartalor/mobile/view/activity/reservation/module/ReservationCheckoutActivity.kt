package com.gartalor.mobile.view.activity.reservation.module

import analytics.AnalyticsTracker
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.activity.viewModels
import androidx.fragment.app.add
import androidx.fragment.app.commit
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import availability.AvailabilityTime
import base.BaseActivity
import bundle.BundlePurchaseOffer
import bundle.RedeemBundle
import checkout.CheckoutConfig
import data.ReservationRepository
import com.gartalor.base.data.model.venue.SiteInfo
import com.gartalor.mobile.R
import com.gartalor.mobile.view.activity.purchase.CheckoutActivity
import com.gartalor.mobile.view.activity.reservation.ReservationSuccessActivity
import com.gartalor.mobile.view.activity.reservation.withCheckoutExtras
import com.gartalor.mobile.view.fragment.reservation.module.ReservationPlayerInfoFragment
import com.gartalor.mobile.viewModel.reservation.ReservationCheckoutViewModel
import dagger.hilt.android.AndroidEntryPoint
import fh.ErrorHandler
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter
import repositories.CheckoutRepository
import yj.ReservationTime

/**
 * The booking's checkout: the venue, time, players and the bundle the callers' extras carry, and the guest's details
 * (a new user's can be edited). Its button books the bay, which is paid at the venue; a bundle added on the offer
 * screen is paid first through the purchase checkout.
 */
@AndroidEntryPoint(BaseActivity::class)
class ReservationCheckoutActivity : Hilt_ReservationCheckoutActivity() {
    @Inject lateinit var repository: CheckoutRepository
    @Inject lateinit var config: CheckoutConfig
    @Inject lateinit var tracker: AnalyticsTracker
    @Inject lateinit var reservations: ReservationRepository

    /**
     * The ViewModel is built lazily on first access, after super.onCreate has set the injected
     * fields.
     */
    private val viewModel by viewModels<ReservationCheckoutViewModel> {
        viewModelFactory { initializer { ReservationCheckoutViewModel(Dispatchers.IO, repository, config, tracker) } }
    }

    /** The added bundle's purchase: the booking follows once it is paid. */
    private val bundlePurchase = registerForActivityResult(StartActivityForResult()) { if (it.resultCode == RESULT_OK) repository.book() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reservation_checkout)
        // AVAILABILITY_TIME wins, and SelectedReservationTime is the fallback. With neither, the
        // cast throws.
        val time = intent.getSerializableExtra(AvailabilityTime.AVAILABILITY_TIME) as AvailabilityTime?
            ?: (intent.getSerializableExtra("SelectedReservationTime") as ReservationTime).let { AvailabilityTime(LocalDateTime.parse(it.dateTime), it.durationMinutes) }
        // Two players when the extra is missing.
        repository.start(intent.getSerializableExtra("SiteInfo") as SiteInfo, time, intent.getIntExtra("players", 2),
            intent.getSerializableExtra("BundlePurchaseOffer") as BundlePurchaseOffer?, intent.getParcelableExtra("RedeemBundle"))
        viewModel.setRedeemBundle(intent.getParcelableExtra("RedeemBundleDto"))
        // The guest's details that the texted code verified
        if (savedInstanceState == null && reservations.state.value.userInfoForm != null) {
            supportFragmentManager.commit { add<ReservationPlayerInfoFragment>(R.id.player_info) }
        }
        viewModel.checkoutState.observe(this) { state ->
            val booking = state ?: return@observe
            text(R.id.tv_venue, booking.site.displayNameOrName())
            // The pattern is fixed in US English, with day, month and a 12-hour time, whatever the
            // device locale.
            text(R.id.tv_date_time, booking.start.format(DateTimeFormatter.ofPattern("EEE, MMM d 'at' h:mm a", Locale.US)))
            text(R.id.tv_players, getString(R.string.checkout_players_minutes, booking.players, booking.minutes))
            // An added bundle wins, and a redeemed one shows only while redeeming. With neither,
            // the row is hidden.
            text(R.id.tv_bundle, booking.bundleOffer?.let { getString(R.string.checkout_bundle_added, it.name, it.price) }
                ?: booking.redeemed?.takeIf { booking.redeemBundle?.redeemState == RedeemBundle.RedeemState.IsRedeeming }
                    ?.let { getString(R.string.checkout_bundle_redeemed, it.bundleDetails.name) })
        }
        // The button is disabled while loading, so a second tap cannot book twice.
        viewModel.isLoading.observe(this) { findViewById<View>(R.id.button_book).isEnabled = !it }
        viewModel.summary.observe(this) { result ->
            if (result.data == null) return@observe ErrorHandler.showError(result.error, this)
            // Passes on every incoming extra, plus the resolved time. That time is present even
            // when only SelectedReservationTime came in.
            startActivity(Intent(this, ReservationSuccessActivity::class.java).putExtras(intent)
                .putExtra(AvailabilityTime.AVAILABILITY_TIME, time)
                .putExtra("IsRedeeming", repository.state.value?.redeemBundle?.redeemState == RedeemBundle.RedeemState.IsRedeeming))
            // The caller gets RESULT_OK once the booking has succeeded.
            setResult(RESULT_OK)
            finish()
        }
        findViewById<View>(R.id.button_book).setOnClickListener {
            // With a bundle offer the purchase runs first, and the booking waits for its
            // RESULT_OK. Otherwise booking starts at once.
            if (repository.state.value?.bundleOffer != null) bundlePurchase.launch(Intent(this, CheckoutActivity::class.java).putExtras(intent).withCheckoutExtras())
            else repository.book()
        }
    }

    /**
     * A null value hides the row instead of showing empty text.
     */
    private fun text(id: Int, value: String?) = findViewById<TextView>(id).run {
        text = value
        visibility = if (value == null) View.GONE else View.VISIBLE
    }
}
