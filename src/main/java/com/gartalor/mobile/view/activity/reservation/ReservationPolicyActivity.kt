/*
 * Shows the reservation cancellation policy as markdown and reports views and acceptance to
 * analytics. Its context arrives as extras: an optional availability time, a required SiteInfo, a
 * player count and an optional Reservation. onCreate inflates the layout and looks up each
 * required child by id. It then wires the header's back icon and the continue button, which sets
 * the RESULT_POLICY result and finishes. A "Viewed" event is built from the availability time when
 * present, otherwise from the reservation, and none is sent when both are missing.
 */
package com.gartalor.mobile.view.activity.reservation

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.gartalor.base.data.model.venue.SiteInfo
import com.gartalor.base.ui.customviews.ArgosHeader
import com.gartalor.mobile.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import jh.setMarkdownText
import availability.AvailabilityTime
import kf.Reservation
import androidx.viewbinding.ViewBindings
import analytics.AnalyticsTracker
import base.BaseActivity
import com.gartalor.mobile.databinding.ProgressBinding

@AndroidEntryPoint(BaseActivity::class)
class ReservationPolicyActivity : Hilt_ReservationPolicyActivity() {

    companion object {
        const val DEFAULT_INT = 0
    }

    private val availabilityTime: AvailabilityTime? by lazy {
        intent.getSerializableExtra(AvailabilityTime.AVAILABILITY_TIME) as AvailabilityTime?
    }
    /**
     * The !! makes a missing SiteInfo throw. It is read only inside the analytics calls below, so
     * it is evaluated only when availabilityTime or reservation is present.
     */
    private val siteInfo: SiteInfo by lazy {
        intent.getParcelableExtra<SiteInfo>("SiteInfo")!!
    }
    /**
     * Defaults to -1 when "players" is absent, and that value is passed to availabilityProperties
     * as it is.
     */
    private val players: Int by lazy {
        intent.getIntExtra("players", -1)
    }
    private val reservation: Reservation? by lazy {
        intent.getSerializableExtra("Reservation") as Reservation?
    }

    @Inject
    lateinit var analytics: AnalyticsTracker

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each required child lookup throws NullPointerException naming the missing id, so a
        // layout without one fails at once in onCreate.
        val view: View = layoutInflater.inflate(R.layout.activity_reservation_policy, null, false)
        val buttonContinue = ViewBindings.findChildViewById<Button>(view, R.id.buttonContinue)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.buttonContinue))
        val header = ViewBindings.findChildViewById<ArgosHeader>(view, R.id.header)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.header))
        // The cast requires the layout's root to be a RelativeLayout. Any other root throws
        // ClassCastException.
        val root = view as RelativeLayout
        val progressLayout = ViewBindings.findChildViewById<View>(view, R.id.progressLayout)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.progressLayout))
        ProgressBinding.bind(progressLayout)
        val tvPolicy = ViewBindings.findChildViewById<TextView>(view, R.id.tvPolicy)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tvPolicy))
        setContentView(root)

        tvPolicy.setMarkdownText(
            getString(R.string.reservations_policy_text),
            false
        )

        header.setOnLeftIconClickListener {
            onBackPressed()
        }

        // "RequiresResult" switches the button label to continue_text and suppresses the
        // "Accepted" event. When it is false, the button keeps the layout's text and acceptance is
        // tracked.
        val requireResult = intent.getBooleanExtra("RequiresResult", false)
        if(requireResult){
            buttonContinue.text = this.getString(R.string.continue_text)
        }
        buttonContinue.setOnClickListener {
            // The result is set before finish() so the caller receives RESULT_POLICY. The tracking
            // below still runs, because finish() only schedules the close.
            setResult(Constant.RESULT_POLICY)
            finish()
            if (requireResult.not()) {
                analytics.trackEvent(analytics.policyProperties("Accepted"), "ReservationCancellationPolicy")
            }
        }
        // The reservation branch is reached when availabilityTime is null. The players count is
        // only used on the availability path.
        availabilityTime?.let {
            analytics.trackEvent(analytics.availabilityProperties("Viewed", it, siteInfo, players, null), "ReservationCancellationPolicy")
        } ?: reservation?.let {
            analytics.trackEvent(analytics.reservationProperties("Viewed", it, siteInfo, null), "ReservationCancellationPolicy")
        }
    }
}
