/*
 * Serves canned JSON responses for named API endpoints from a static registry kept in the
 * companion object, and reports the endpoints it captures through a notification. Helper functions
 * such as mockStartup, mockReservationFlow or mockGroupInvites call mockEndpoint or
 * addEndpointOverride, which key each override by the endpoint's last path segment and replace any
 * earlier entry for that segment. responseToTest looks a segment up in that registry and loads the
 * named file from the network_responses assets, preferring a same-named copy in the app's files
 * directory. sendNotification keeps a short history of captured endpoints and posts it on a
 * dedicated channel. intercept itself logs an error-level message and forwards the request
 * unchanged.
 */
package com.gartalor.base.data.network.api

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.annotation.VisibleForTesting
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.gartalor.mobile.R
import group.GroupState
import java.io.FileNotFoundException
import java.io.IOException
import java.util.concurrent.ConcurrentLinkedDeque
import java.util.concurrent.atomic.AtomicBoolean
import mock.EndpointOverride
import mock.MockResponse
import okhttp3.Interceptor
import okhttp3.Response
import org.jetbrains.annotations.TestOnly

/**
 * OkHttp interceptor whose instances share every override and the capture history through
 * companion-object state, so registrations made before or after construction are seen by all
 * instances.
 */
class MockInterceptor(val context: Context) : Interceptor {

    var initiatedChannel = AtomicBoolean(false)

    /**
     * The same ID is used to create the channel and to build notifications; they must match for
     * notifications to land on this channel.
     */
    private val MOCK_CHANNEL_ID = "MockChannelId"
    private val MOCK_CHANNEL = "MockChannel"

    /**
     * Registers the channel with the platform. NotificationChannel needs API 26 or later, and
     * re-creating a channel with an existing ID updates it rather than adding a second one.
     */
    private fun createNotificationChannel() {
        val importance = NotificationManager.IMPORTANCE_DEFAULT
        val channel = NotificationChannel(MOCK_CHANNEL_ID, MOCK_CHANNEL, importance).apply {
            description = "View intercepted endpoints"
        }

        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }

    /**
     * Logs at error level on every request, then passes the request on without changing it or its
     * response.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        Log.e(
            TAG,
            "MockInterceptor is only meant for Testing Purposes and bound to be used only with DEBUG mode in DEV flavor"
        )
        return chain.proceed(chain.request())
    }

    @TestOnly
    private fun getJsonDataFromAsset(fileName: String): String? {
        val jsonString = try {
            context.assets.open(fileName).bufferedReader()
                .use { it.readText() }
        } catch (ioException: IOException) {
            Log.e(
                "TAG",
                "failed to get jsonData from string. check if directory is in json file path name.",
                ioException
            )
            null
        }
        Log.d("TAG", "getJsonDataFromAsset: fileName: $fileName")
        return jsonString
    }

    // Separate extension function for getFileNameOnly
    private fun String.getFileNameOnly(): String {
        // For "account/get_member_info.json" this yields "get_member_info.json". A string with no
        // slash is returned whole, and one ending in "/" gives an empty string.
        val segments = this.split("/")
        Log.d("TAG", "getFileNameOnly: " + segments.joinToString(" || "))
        return segments.last()
    }

    private fun interceptValuesNotSet(): Boolean {
        return endpointsToIntercept.isEmpty()

    }

    /**
     * The empty-registry check runs before the null check, so with no overrides even a null
     * segment reports "intercept values not set". Every early return uses endpointFound = false
     * and 200.
     */
    private fun responseToTest(endpointLastSegment: String?): MockResponse {
        if (interceptValuesNotSet()) {
            return MockResponse(
                endpointFound = false,
                code = SUCCESS_CODE,
                "intercept values not set: $endpointLastSegment"
            )
        }
        val jsonData: String?

        if (endpointLastSegment.isNullOrEmpty()) {
            return MockResponse(
                endpointFound = false,
                code = SUCCESS_CODE,
                "Null endpoint"
            )
        }

        // Matching is exact and case-sensitive against the stored last segment, so a full path
        // must be cut down to its last segment before it is passed in. An unmatched segment yields
        // no JSON at all.
        val matchingEndpoint = endpointsToIntercept.firstOrNull {
            it.endpoint == endpointLastSegment
        } ?: return MockResponse(endpointFound = false, code = SUCCESS_CODE, jsonData = null)

        val fileName = matchingEndpoint.fileName

        // Example: an override for "getMemberInfo" with file "account/get_member_info.json" reads
        // the asset "network_responses/account/get_member_info.json".
        jsonData = getJsonDataFromAsset("$NETWORK_RESPONSES_DIR/$fileName")

        val fileNameOnly = fileName.getFileNameOnly()
        // a copy in the app's files folder takes precedence over the bundled asset
        val fileJsonData = try {
            // openFileInput takes a bare name from the app's files directory, which is why the
            // directory part of fileName is stripped first. A missing file throws
            // FileNotFoundException, which is mapped to null.
            context.openFileInput(fileNameOnly)?.use { stream ->
                stream.bufferedReader().use { it.readText() }
            }
        } catch (fileNotFoundException: FileNotFoundException) {
            null
        }

        // When neither the files copy nor the asset exists, the result still reports endpointFound
        // = true, but with null JSON.
        val finalJsonData = fileJsonData ?: jsonData
        Log.d("TAG", "getJsonData: asset Exists: ${jsonData != null}, files exists: ${fileJsonData != null}")

        // The code comes from the override, and addEndpointOverride sets it to 200 even when the
        // file is server_error.json.
        return MockResponse(
            endpointFound = true,
            code = matchingEndpoint.code,
            jsonData = finalJsonData,
        )
    }

    /**
     * Records the endpoint with a leading slash and posts one notification listing the recent
     * captures. Tapping the notification opens the activity named below by class name.
     */
    private fun sendNotification(endpoint: String) {
        capturedEndpoints.add("/$endpoint")

        // Entries are added at the tail and pop removes the head, so after this the deque holds at
        // most seven entries: the eighth add drops the oldest.
        if (capturedEndpoints.size > 7) {
            capturedEndpoints.pop()
        }

        // The target is given by a string, so renaming or moving that activity is not caught at
        // compile time.
        val intent =
            Intent().setClassName(context, "com.gartalor.base.ui.mock.screens.MockModuleActivity")

        val pendingIntent: PendingIntent =
            PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)

        val builder = NotificationCompat.Builder(context, MOCK_CHANNEL_ID)
            .apply {
                setSmallIcon(R.drawable.gartalor_logo_bg_vector)
                setContentTitle("Mock Interceptor")
                // The head of the deque is the oldest retained capture, so the collapsed text
                // shows the oldest of the last seven, while the expanded text lists all of them in
                // insertion order.
                setContentText(capturedEndpoints.first())
                priority = NotificationCompat.PRIORITY_DEFAULT
                setContentIntent(pendingIntent)
                setStyle(NotificationCompat.BigTextStyle().bigText(capturedEndpoints.joinToString("\n")))
                setAutoCancel(false)
            }

        Log.d("TAG", "endpointsCaptured: ${capturedEndpoints.joinToString("\n")}")
        with(NotificationManagerCompat.from(context)) {
            // A null tag with the fixed ID 0 makes each call replace the previous notification
            // instead of stacking new ones.
            notify(null, 0, builder.build())
        }
    }

    companion object {
        private const val TAG = "MockInterceptor"

        private const val CONTENT_TYPE = "content-type"
        private const val CONTENT_TYPE_JSON = "application/json"
        /**
         * Public so other code can build paths relative to the same assets directory that
         * responseToTest reads from.
         */
        const val NETWORK_RESPONSES_DIR = "network_responses"
        private const val SUCCESS_CODE = 200

        /**
         * shouldThrottle and sleep are set by throttle and put back to false and 10000 by
         * clearThrottle, mockGroupInvites and clearAll.
         */
        private var shouldThrottle: Boolean = false

        private var sleep: Long = 10000

        private var sendNotifications: Boolean = false

        @JvmStatic
        fun interceptEndpoint(endpoint: String, fileName: String, show: Boolean) =
            mockEndpoint(endpoint, fileName, show)

        /**
         * Holds at most one override per endpoint segment, because addEndpointOverride removes any
         * existing match before adding. The list is cleared only by mockGroupInvites and clearAll.
         */
        private var endpointsToIntercept: MutableList<EndpointOverride> = mutableListOf()

        /**
         * Capture history written by sendNotification, trimmed to seven entries.
         */
        private var capturedEndpoints = ConcurrentLinkedDeque<String>()

        @JvmStatic
        @JvmOverloads
        fun throttle(sleepDuration: Long   = 10000) {
            shouldThrottle = true
            sleep = sleepDuration
        }

        @JvmStatic
        fun clearThrottle() {
            shouldThrottle = false
            sleep = 10000
        }

        @JvmStatic
        fun mockStartup() {
            mockEndpoint(
                "getMinClientVersion",
                "appsettings/get_min_client_version.json",
                show = true
            )

            mockEndpoint("getMemberInfo", "account/get_member_info.json", show = true)
            mockEndpoint(
                "getSitesAndMetaData",
                "venues/get_sites_and_meta_data.json",
                show = true
            )

            mockEndpoint(
                "getInitialData",
                "appsettings/get_initial_data.json",
                show = true
            )

            mockEndpoint("getInBayDetails", "ibm/get_in_bay_details.json", show = true)
        }

        @JvmStatic
        fun jtw(show: Boolean, success: Boolean, loginRequired: Boolean, get2FARequired: Boolean) {
            waitTime(show, get2FARequired)
            send2FA(loginRequired)
            joinWaitlist(success)
        }

        @JvmStatic
        fun waitTime(show: Boolean, get2FARequired: Boolean) = mockWaitTime(show, get2FARequired)

        @JvmStatic
        fun send2FA(show: Boolean) {
            mockEndpoint("send2FAToken", "account/send_2fa.json", show)
        }

        @JvmStatic
        fun joinWaitlist(show: Boolean) {
            mockEndpoint("joinWaitList", "jtw/join_waitlist.json", show)
        }

        @JvmStatic
        fun mockWidgetStates(show: Boolean) {
            Log.d("TAG","mockWidgetStates: widget/get_widget_state_jtw.json")
            mockEndpoint("getTodaysWidgetState", "widget/get_widget_state_jtw.json", show)
        }

        @JvmStatic
        fun getTodaysVisitState() {
            // The file has no .json suffix; addEndpointOverride appends it, giving
            // "account/get_todays_visit_state.json".
            mockEndpoint("getTodaysVisitState", "account/get_todays_visit_state", show = true)
        }

        @JvmStatic
        fun getWhatsNewFancyTwo(show: Boolean) {
            // Shares the getWhatsNew key with getWhatsNew, so whichever of the two runs last
            // decides the response.
            mockEndpoint("getWhatsNew", "whats_new/get_whats_new_fancy_two.json", show)
        }

        @JvmStatic
        fun getWhatsNew(show: Boolean) {
            mockEndpoint("getWhatsNew", "whats_new/get_whats_new_generics_two.json", show)
        }

        @JvmStatic
        fun getSpecialHours() {
            mockEndpoint("getSpecialHours", "venues/get_special_hours", show = true)
        }

        @JvmStatic
        fun getMemberInfo(show: Boolean) {
            mockEndpoint("getMemberInfo", "account/get_member_info", show)
        }

        @JvmStatic
        fun getInBayDetails(show: Boolean) {
            mockEndpoint("getInBayDetails", "account/get_in_bay_details_in_bay.json", show)
        }

        @JvmStatic
        fun findJuniorMember(show: Boolean, isExistingMember: Boolean) {
            val fileNamePostFix = if (isExistingMember) "_found" else "_not_found"
            mockEndpoint(
                "findJuniorMember",
                "junior/find_junior_member$fileNamePostFix.json",
                show
            )
        }

        @JvmStatic
        fun addJuniorMember(show: Boolean) {
            mockEndpoint("addJuniorMember", "junior/create_junior_member.json", show)
        }

        @JvmStatic
        fun revealInstantWinPromoGame(show: Boolean, won: Boolean) {
            // For won = true the file is "scratcher/reveal_instant_win_promo_game_winner.json"
            // after the suffix is added.
            val fileName = if (won) "winner" else"loser"
            mockEndpoint("revealInstantWinPromoGame", "scratcher/reveal_instant_win_promo_game_$fileName", show)
        }

        @JvmStatic
        fun getPromoGame() {
            // Calls addEndpointOverride directly, so there is no show switch and the real file is
            // always registered. The same holds for the next three helpers.
            addEndpointOverride("getPromoGame", "scratcher/get_promo_game")
        }

        @JvmStatic
        fun getPromoGameInfo() {
            addEndpointOverride("getPromoGameInfo", "scratcher/get_promo_game_info")
        }

        @JvmStatic
        fun getMyOffersScratcherFeed() {
            addEndpointOverride("getMyOffersFeed", "scratcher/get_my_offers_feed")
        }

        @JvmStatic
        fun revealInstantWinPromoGameError() {
            addEndpointOverride("revealInstantWinPromoGame", "scratcher/reveal_instant_win_promo_game_error_not_ready")
        }

        @JvmStatic
        fun showScratcher() {
            mockMemberInfoForScratcher()
            mockPromoGame()
            mockPromoGameInfo()
            mockMyOffersFeed()
        }

        private fun mockMemberInfoForScratcher() {
            getMemberInfo(show = true)
            revealInstantWinPromoGame(true, true)
        }

        private fun mockPromoGame() {
            getPromoGame()
        }

        private fun mockPromoGameInfo() {
            getPromoGameInfo()
        }

        private fun mockMyOffersFeed() {
            getMyOffersScratcherFeed()
        }

        @JvmStatic
        fun getVenueAvailability(show: Boolean) {
            mockEndpoint(
                "getVenueAvailability",
                "reservations/get_venue_availability_one_hour_past_open_some_suggested_availability",
                show
            )
        }

        @JvmStatic
        fun selectReservationTime(show: Boolean) {
            mockEndpoint("selectReservationTime", "reservations/select_reservation_time_pie_with_breakdown.json", show)
        }

        @JvmStatic
        fun addGiftCard(show: Boolean) {
            mockEndpoint("addGiftCard", "checkout/add_gift_card.json", show)
        }

        @JvmStatic
        fun mockReservationFlow(show: Boolean) {
            mockEndpoint("getReservationStrings", "reservations/get_reservation_strings.json", show)
            mockEndpoint("getVenueAvailability", "reservations/get_venue_availability.json", show)
            mockEndpoint(
                "getReservationsCalendar",
                "reservations/get_reservations_calendar_partysize_2_daysout_14.json",
                show
            )
        }

        @JvmStatic
        fun mockReservationBookingV2(show: Boolean, includeGiftCard: Boolean) {
            addGiftCard(show = show)
            selectReservationTime(show = show)
            bookReservationV2(show, includeGiftCard)
        }

        @JvmStatic
        fun bookReservationV2(show: Boolean, includeGiftCard: Boolean) {
            mockEndpoint("bookReservationV2",
                if (includeGiftCard) "reservations/book_reservations_v2_with_gc.json" else "reservations/book_reservations_v2.json", show = show
            )
        }

        @JvmStatic
        @TestOnly
        @VisibleForTesting
        fun mockReservationFlow(
            show: Boolean,
            bays: Boolean,
            noAvailability: Boolean,
            sgs: Boolean,
            tg: Boolean,
            eb: Boolean,
            card: Boolean,
            partySize: Int,
            reservationStrings: Boolean?, // inner switch: if true, the inner switch is on, if false, the inner switch is off, if null, ignore it.
            reservationCalendar: Boolean? = null,
            venueAvailability: Boolean? = null,
            paymentProfile: Boolean? = null,
            preparePurchase: Boolean? = null,
            addGiftCard: Boolean? = null,
            bookReservation: Boolean? = null,
            reservationTime: Boolean? = null,
            send2FA: Boolean? = null,
            validateOnboardingToken: Boolean? = null,
            completeOnboarding: Boolean? = null,
        ) {
            reservationStrings?.let {
                mockEndpoint(
                    _endpoint = "getReservationStrings",
                    fileName = "reservations/get_reservation_strings.json",
                    show = it
                )
            }
            reservationCalendar?.let {
                mockEndpoint(
                    _endpoint = "getReservationsCalendar",
                    fileName= "reservations/${if (show) "get_reservations_calendar_bays_1_daysout_7" else "get_reservations_calendar_bays_2_daysout_14"}.json",
                    show = it
                )
            }

            venueAvailability?.let {
                mockEndpoint(
                    "getVenueAvailability",
                    "reservations/${if (noAvailability) { if (bays) "get_venue_availability_nothing_available_with_alts" else "get_venue_availability_nothing_available" } else { if (show) "get_venue_availability_bays_1" else "get_venue_availability_bays_2" } }.json",
                    show = it
                )
            }

            paymentProfile?.let {
                mockEndpoint(
                    _endpoint = "getPaymentProfile",
                    fileName = "reservations/${if (card) { "get_payment_profile_has_card" } else { "get_payment_profile_no_card" }}.json",
                    show = it
                )
            }

            reservationTime?.let {
                mockEndpoint(
                    "selectReservationTime",
                    "reservations/${if (tg && eb && sgs) "select_reservation_time_pie_with_breakdown_with_giftcard" else if (tg && eb) "select_reservation_time_pie_with_breakdown" else if (tg && sgs) "select_reservation_time_pie_without_breakdown_with_giftcard" else if (tg) "select_reservation_time_pie_without_breakdown" else if (sgs) "select_reservation_time_no_pie_with_giftcard" else "select_reservation_time_no_pie" }.json",
                    show = it
                )
            }

            preparePurchase?.let {
                mockEndpoint(
                    _endpoint = "preparePurchaseGoogle",
                    fileName = "reservations/prepare_purchase_google.json",
                    show = it
                )
            }

            addGiftCard?.let {
                mockEndpoint(
                    _endpoint = "addGiftCard",
                    fileName = "reservations/add_gift_card_res.json",
                    show = it
                )
            }

            bookReservation?.let {
                mockEndpoint(
                    _endpoint = "bookReservationV2",
                    fileName = "reservations/book_reservations_v2_with_gc_with_user.json",
                    show = it
                )
            }

            send2FA?.let {
                mockEndpoint(
                    "send2FAToken",
                    "account/send_2fa.json",
                    show = it
                )
            }

            validateOnboardingToken?.let {
                mockEndpoint(
                    "validateOnboardingToken",
                    "account/${when (partySize) {
                        0 -> {
                            "validate_onboarding_token_no_members"
                        }
                        1 -> {
                            "validate_onboarding_token_one_member"
                        }
                        else -> {
                            "validate_onboarding_token_multiple_members"
                        }
                    }}.json",
                    show = it
                )
            }

            completeOnboarding?.let {
                mockEndpoint(
                    "completeOnboarding",
                    "account/complete_onboarding.json",
                    show = it
                )
            }
        }

        @JvmStatic
        fun mockReservationDetails(show: Boolean) {
            mockEndpoint("getReservation", "reservations/get_reservation.json", show)
            mockEndpoint("getReservationGroupDetails", "reservations/get_reservation_group_details.json", show)
            // cancelReservation and removeMemberFromReservationGroup are both served from the same
            // cancel_reservation.json file.
            mockEndpoint("cancelReservation", "reservations/cancel_reservation.json", show)
            mockEndpoint("removeMemberFromReservationGroup", "reservations/cancel_reservation.json", show)
        }

        fun mockWaitTime(show: Boolean, get2FA: Boolean) {
            // get2FA = true gives "jtw/get_wait_time_2fa.json", otherwise
            // "jtw/get_wait_time_no_2fa.json".
            mockEndpoint("getWaitTime", "jtw/get_wait_time_${(if (get2FA) "2fa" else "no_2fa")}.json", show)
        }

        @JvmStatic
        fun mockGetSitesAndMetaData(show: Boolean) {
            mockEndpoint("getSitesAndMetaData", "venues/get_sites_and_meta_data", show)
        }

        @JvmStatic
        @JvmOverloads
        fun mockGroupInvites(
            groupState: GroupState,
            navigation: Boolean? = null,
            addMember: Boolean? = null,
            send2FAToken: Boolean? = null,
            updatePhone: Boolean? = null,
            show: Boolean = true
        ) {
            // Resets throttling and empties the whole registry first, so any overrides registered
            // earlier, including mockStartup's, are gone after this call.
            shouldThrottle = false
            sleep = 10000
            endpointsToIntercept.clear()

            navigation?.let {
                // The serverId of the given group state is put into the file name, for example 2
                // gives "grouplogin/get_res_group_nav_2.json".
                val num = groupState.serverId
                mockEndpoint("getReservationGroupNavigation", "grouplogin/get_res_group_nav_$num.json", it)
            }

            addMember?.let {
                mockEndpoint("addMemberToReservationGroup", "grouplogin/get_add_member_to_group_invite.json", it)
            }

            send2FAToken?.let {
                mockEndpoint("send2FAToken", "account/send_2fa.json", it)
            }

            updatePhone?.let {
                // updatePhone becomes the show flag of the phone endpoint, while this function's
                // show is passed as valid and chooses the true or false file.
                mockReservationHolderPhone(it, show)
            }
        }

        @JvmStatic
        @JvmOverloads
        fun mockRemoteLoginToBay(
            createBaySession: Boolean? = null,
            addMemberToBaySession: Boolean? = null,
            addMemberToBaySessionNeeds2FA: Boolean = false,
            verify2FARemoteLoginCode: Boolean? = null,
            navigation: Boolean? = null,
            addMember: Boolean? = null,
            send2FAToken: Boolean? = null,
        ) {
            // Unlike mockGroupInvites, this function does not clear the registry. It only adds or
            // replaces the endpoints whose flags are non-null.
            createBaySession?.let {
                mockEndpoint("createBaySession", "ibm/create_bay_session", createBaySession)
            }

            addMemberToBaySession?.let {
                mockAddMemberToBaySession(addMemberToBaySession, addMemberToBaySessionNeeds2FA)
            }

            verify2FARemoteLoginCode?.let {
                mockEndpoint("verify2FARemoteLoginCode", "ibm/verify_2fa", verify2FARemoteLoginCode)
            }
            // Uses the default navigation number 1, so the file is
            // "grouplogin/get_res_group_nav_1.json".
            navigation?.let { getResGroupNavSuccess(show = it) }
            addMember?.let { addMemberToReservationGroup(it) }
            send2FAToken?.let { send2FA(it) }
        }

        private fun mockAddMemberToBaySession(show: Boolean, withAdditionalAuth: Boolean) {
            // withAdditionalAuth = true gives "ibm/add_member_to_bay_session_with_2fa.json" once
            // the suffix is added.
            mockEndpoint(
                "addMemberToBaySession",
                "ibm/add_member_to_bay_session_${
                    if (withAdditionalAuth) {
                        "with"
                    } else {
                        "without"
                    }
                }_2fa",
                show
            )
        }

        @JvmStatic
        fun verify2FARemoteLoginCode(show: Boolean) {
            mockEndpoint("verify2FARemoteLoginCode", "ibm/verify_2fa", show)
        }

        @JvmStatic
        fun createBaySession(show: Boolean) {
            mockEndpoint("createBaySession", "ibm/create_bay_session", show)
        }

        @JvmStatic
        fun addMemberToBaySession(show: Boolean, withAdditionalAuth: Boolean) {
            mockAddMemberToBaySession(show, withAdditionalAuth)
        }

        @JvmStatic
        fun addMemberToReservationGroup(show: Boolean) {
            mockEndpoint("addMemberToReservationGroup", "grouplogin/get_add_member_to_group_invite.json", show)
        }

        @JvmStatic
        fun getResGroupNavSuccess(resGroupNavNum: Int = 1, show: Boolean) {
            mockEndpoint("getReservationGroupNavigation", "grouplogin/get_res_group_nav_$resGroupNavNum.json", show)
        }

        @JvmStatic
        fun updateReservationHolderPhoneNumber(show: Boolean, valid: Boolean) {
            mockReservationHolderPhone(show, valid)
        }

        fun mockReservationHolderPhone(show: Boolean, valid: Boolean) {
            mockEndpoint("updateReservationHolderPhoneNumber", "grouplogin/update_res_holder_phone_number_${if (valid) "true" else "false"}.json", show)
        }

        @JvmStatic
        fun findMembers354(show: Boolean) {
            // findMembers354 and findMembers355 register the same key, so the later call replaces
            // the earlier file.
            mockEndpoint("findMembers", "account/find_members_3_54.json", show)
        }

        @JvmStatic
        fun findMembers355(show: Boolean) {
            mockEndpoint("findMembers", "account/find_members_3_55.json", show)
        }

        fun addEndpointOverride(_endpoint: String, fileName: String) {
            // Only the last path segment is kept, matching how responseToTest looks entries up.
            // For example "/api/account/getMemberInfo" is stored as "getMemberInfo".
            val baseEndpoint = _endpoint.split("/").last()
            // Appends .json when it is missing, so "scratcher/get_promo_game" becomes
            // "scratcher/get_promo_game.json", and an existing suffix is not doubled.
            val safeFileName = if (fileName.endsWith(".json")) {
                fileName
            } else {
                "$fileName.json"
            }

            // Removing the previous entry keeps one override per segment; the replacement is added
            // at the end of the list.
            val existingEndpoint = endpointsToIntercept.firstOrNull { it.endpoint == baseEndpoint }
            if (null != existingEndpoint) {
                endpointsToIntercept.remove(existingEndpoint)
            }
            endpointsToIntercept.add(
                EndpointOverride(
                    endpoint = baseEndpoint,
                    fileName = if (safeFileName.endsWith(".json")) safeFileName else "$safeFileName.json",
                    code = SUCCESS_CODE
                )
            )
        }

        fun mockEndpoint(_endpoint: String, fileName: String, show: Boolean) {
            // show = false swaps in "server_error", which addEndpointOverride turns into
            // "server_error.json" under the responses directory, still with code 200.
            addEndpointOverride(_endpoint, if (show) fileName else "server_error")
        }

        @JvmStatic
        @Suppress("unused")
        fun clearAll() {
            // Restores the same defaults as clearThrottle and also drops every registered
            // override. The capture history is left as it is.
            shouldThrottle = false
            sleep = 10000
            endpointsToIntercept.clear()
        }
    }
}
