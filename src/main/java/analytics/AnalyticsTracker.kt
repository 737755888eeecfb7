package analytics

import android.content.Context
import android.os.Bundle
import com.gartalor.base.data.model.venue.SiteInfo
import waittime.WaitTimeResult
import com.google.firebase.analytics.FirebaseAnalytics
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/** The app's analytics: named events with their parameters, sent to the analytics backend. */
@Singleton
class AnalyticsTracker @Inject constructor(@ApplicationContext context: Context) {
    /**
     * A single backend from the application context. The tracker is a singleton, so it outlives
     * screens.
     */
    private val backend = FirebaseAnalytics.getInstance(context)

    /**
     * Events built from this carry their action under "action".
     */
    fun createEventBundle(action: String): Bundle = Bundle().apply { putString("action", action) }

    /**
     * The backend takes the name first, while this takes the bundle first.
     */
    fun logEvent(bundle: Bundle, name: String) = backend.logEvent(name, bundle)

    /** Logs the event [name], with its [detail] (an error message, ...) when there is one. */
    fun trackEvent(name: String, detail: String?) = logEvent(Bundle().apply { detail?.let { putString("detail", it) } }, name)

    /** A step of paying for [purchasable] ([action]: "Viewed", ...), with the purchase and a detail. */
    fun trackPurchasableEvent(action: String, purchasable: model.Purchasable?, purchaseData: purchasedata.PurchaseData?, detail: String?) =
        logEvent(AnalyticsEvent.build(action, purchasable, purchaseData, detail), "PaymentMethod")

    /** The member went to add or change the way to pay for [purchasable], from [origin]. */
    fun trackAddPaymentInfo(purchasable: model.Purchasable?, purchaseData: purchasedata.PurchaseData?, origin: String) =
        trackPurchasableEvent("AddPaymentInfo", purchasable, purchaseData, origin)

    /** A step of a purchase ([event]: "Clicked", "Success", "Failure"), paid by [status] ("CREDIT_CARD", ...). */
    fun trackPurchase(event: String, purchasable: model.Purchasable, details: response.PurchaseDetails?, confirmationId: String?,
                      status: String, error: String?, quantity: Int, giftCards: model.GiftCardUsage?, cardType: cards.CardType) =
        logEvent(buildPurchaseBundle(event, purchasable, details, confirmationId, error, quantity, giftCards).apply {
            // Payment and card type are added on top of the shared purchase parameters.
            putString("PaymentType", status)
            putString("CardType", cardType.name)
        }, "Purchase")

    /** A step of paying with Google Pay ([event]: "Clicked", "Cancel", "Failure"). */
    fun trackGooglePayEvent(event: String, purchasable: model.Purchasable, details: response.PurchaseDetails?, giftCards: model.GiftCardUsage?) =
        logEvent(buildPurchaseBundle(event, purchasable, details, null, null, -1, giftCards), "GooglePay")

    /** An error the member met ([name]: "InvalidInput", ...). */
    fun logError(name: String, detail: String?, message: String) = logEvent(createEventBundle("Error").apply {
        // The detail is optional, but ErrorDescription is always set.
        detail?.let { putString("detail", it) }
        putString("ErrorDescription", message)
    }, name)
    /**
     * An overload of trackEvent. It logs under "AddPlayers" with the site and group taken from the
     * event's listener.
     */
    fun trackEvent(action: String, event: ef.AddPlayersAnalyticsEvent, players: Int) = logEvent(createEventBundle(action).apply {
        putInt("SiteId", event.listener.site.siteId)
        putString("GroupId", event.listener.group.groupId)
        putInt("Players", players)
    }, "AddPlayers")

    /**
     * Every action is logged under "RemoveMember". GroupId is put even when null.
     */
    fun trackMemberEvent(action: String, isGuest: Boolean, site: com.gartalor.base.data.model.venue.SiteInfo?, groupId: String?, players: Int,
                         isJunior: Boolean, detail: String?) = logEvent(createEventBundle(action).apply {
        putBoolean("Guest", isGuest)
        site?.let { putInt("SiteId", it.siteId) }
        putString("GroupId", groupId)
        putInt("Players", players)
        putBoolean("Junior", isJunior)
        detail?.let { putString("detail", it) }
    }, "RemoveMember")

    /**
     * Every alert is logged as "WalkIn", and [name] becomes its action.
     */
    fun trackAlert(name: String, site: SiteInfo, context: tracking.TrackingContext) =
        logEvent(createEventBundle(name).apply { addSiteInfo(this, site); putString("Context", context.name) }, "WalkIn")

    /**
     * Joining the waitlist is a WalkIn event with the action "JoinWaitList".
     */
    fun trackJoinWaitList(site: SiteInfo, context: tracking.TrackingContext) = trackAlert("JoinWaitList", site, context)

    /**
     * The same as logEvent, with the parameters first.
     */
    fun trackEvent(properties: Bundle, name: String) = logEvent(properties, name)

    /**
     * All reservation events share Category "Reservation".
     */
    fun policyProperties(action: String): Bundle = createEventBundle(action).apply { putString("Category", "Reservation") }

    /** A booking event's properties: its [action], the picked [time], the site and the party size. */
    fun availabilityProperties(action: String, time: availability.AvailabilityTime, site: com.gartalor.base.data.model.venue.SiteInfo?,
                               players: Int, detail: String?): Bundle = policyProperties(action).apply {
        // ISO-8601 local form; seconds are left out when zero.
        putString("ReservationTime", time.date.toString())
        putInt("Duration", time.duration)
        site?.let { putInt("SiteId", it.siteId) }
        putInt("Players", players)
        detail?.let { putString("detail", it) }
    }

    /**
     * The same properties with no detail.
     */
    fun reservationTimeParams(action: String, time: availability.AvailabilityTime, site: com.gartalor.base.data.model.venue.SiteInfo?,
                              players: Int): Bundle = availabilityProperties(action, time, site, players, null)

    /** An existing reservation's event properties. */
    fun reservationProperties(action: String, reservation: kf.Reservation, site: com.gartalor.base.data.model.venue.SiteInfo?,
                              detail: String?): Bundle = policyProperties(action).apply {
        // The SiteId and detail keys are added only when given.
        putString("ReservationId", reservation.reservationId)
        site?.let { putInt("SiteId", it.siteId) }
        detail?.let { putString("detail", it) }
    }

    /** Events logged with whether the device was online (the Today widget's failures). */
    val logger = Logger()

    /**
     * An inner class, so it reaches the tracker's logEvent.
     */
    inner class Logger {
        // Adds "Online" to the caller's own bundle before logging it.
        fun logEvent(name: String, bundle: Bundle, isOnline: Boolean) = logEvent(bundle.apply { putBoolean("Online", isOnline) }, name)
    }

    /** A join-the-waitlist widget refresh: its [status] ("Spoken", "Success", "Error"), the site, the error. */
    fun logJtwWidgetStatus(status: String, siteName: String, error: String?) = logWidgetStatus("JtwWidget", status, siteName, error)

    /** A wait-time widget refresh: its [status] ("Spoken", "Success", "Error"), the site, the error. */
    fun logWaitTimeWidgetStatus(status: String, siteName: String, error: String?) =
        logWidgetStatus("WaitTimeWidget", status, siteName, error)

    /** A join of the waitlist that was refused, and why ([reason]). */
    fun trackJoinWaitlistBlocked(site: SiteInfo, waitTime: WaitTimeResult, reason: String) =
        logEvent(createEventBundle("Blocked").apply {
            addSiteInfo(this, site)
            putString("Reason", reason)
            // WaitMinutes is present only when a wait time is known.
            waitTime.waitTime?.let { putInt("WaitMinutes", it.waitTimeMinutes) }
        }, "JoinWaitlist")

    /**
     * Shared so events built outside the tracker can tag their site the same way.
     */
    companion object {
        /** Adds the site an event is about to its parameters. */
        fun addSiteInfo(bundle: Bundle, site: SiteInfo) {
            bundle.putInt("SiteId", site.siteId)
            bundle.putString("Site", site.displayNameOrName())
        }
    }

    /**
     * The status becomes the action, and every widget event carries Category "Widget".
     */
    private fun logWidgetStatus(name: String, status: String, siteName: String, error: String?) =
        logEvent(createEventBundle(status).apply {
            putString("Category", "Widget")
            putString("Site", siteName)
            error?.let { putString("ErrorDescription", it) }
        }, name)

    /** Logs the event [name] with [properties] as its parameters. */
    fun track(properties: Map<String, String>, name: String) =
        backend.logEvent(name, Bundle().apply { properties.forEach(::putString) })

    /** The share sheet being shown: the screen it was opened from and what is shared, read when the chosen app comes back. */
    var category: ShareCategory? = null
    /**
     * The tracker is a singleton, so these values stay set across screens until reassigned.
     */
    var site: SiteInfo? = null
    var reservation: kf.Reservation? = null
    var currentGame: String? = null
    var pollId: String? = null

    /**
     * What a share was about; kept in [category].
     */
    enum class ShareCategory { RESERVATION_INVITE, GAME_DETAILS, POLL_INVITE }

    /**
     * Reservation properties with no detail.
     */
    fun createReservationEventBundle(action: String, reservation: kf.Reservation, site: SiteInfo): Bundle =
        reservationProperties(action, reservation, site, null)

    /**
     * A null game is still put, as a null value.
     */
    fun createGameEventBundle(action: String, game: String?): Bundle = createEventBundle(action).apply { putString("Game", game) }

    /** A refer-a-friend share ([outcome]: "Success"), with the app it went through. */
    fun trackReferAFriendShare(outcome: String, detail: String?, channel: String?) = logEvent(createEventBundle(outcome).apply {
        // Channel may be null and is put as is.
        putString("Category", "ReferAFriend")
        putString("Channel", channel)
        detail?.let { putString("detail", it) }
    }, "ReferAFriendShare")

    /**
     * Logged as the "Granted" action of a "Permission" event, with Permission "Location".
     */
    fun onLocationPermissionGranted(activity: android.app.Activity) =
        logEvent(createEventBundle("Granted").apply { putString("Permission", "Location") }, "Permission")

    /** A step of answering a poll ([action]: "Viewed", "Accepted", "Declined"). */
    fun trackPollVote(visit: com.gartalor.base.data.model.visits.Visit, action: String) = logEvent(createEventBundle(action).apply {
        putString("Category", "PlanAVisit")
        // The poll is identified by the visit's planIdentifier.
        putString("PollId", visit.planIdentifier)
    }, "PollVote")
}
