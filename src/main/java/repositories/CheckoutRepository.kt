package repositories

import a8.ApiClient
import account.AccountRepository
import availability.AvailabilityTime
import bundle.BundlePurchaseOffer
import bundle.RedeemBundle
import bundles.RedeemBundleDto
import com.gartalor.base.data.model.venue.SiteInfo
import com.gartalor.base.data.network.result.account.MemberInfo
import data.ReservationRepository
import h8.QueryRequest
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import org.threeten.bp.LocalDateTime
import resource.Resource

/** The booking at checkout: what it books, its loading flag and the server's answer to booking it ([summary]). */
@Singleton
class CheckoutRepository @Inject constructor(
    private val apiClient: ApiClient,
    private val accountRepository: AccountRepository,
    private val reservations: ReservationRepository
) {
    /** The booking: its venue, start, minutes and players, the bundle added to it (paid first) or the one it redeems. */
    data class CheckoutState(
        val site: SiteInfo,
        val start: LocalDateTime,
        val minutes: Int,
        val players: Int,
        val bundleOffer: BundlePurchaseOffer? = null,
        val redeemBundle: RedeemBundleDto? = null,
        val redeemed: RedeemBundle? = null,
    )

    /** The booked reservation, with the member it was booked for. */
    data class Booked(val reservationId: String = "", val member: MemberInfo? = null)

    val state = MutableStateFlow<CheckoutState?>(null)
    val summary = MutableStateFlow<Resource<Booked>?>(null)
    val isLoading = MutableStateFlow(false)

    /** A new booking of [time] at [site] for [players]. */
    fun start(site: SiteInfo, time: AvailabilityTime, players: Int, offer: BundlePurchaseOffer?, redeemed: RedeemBundle?) {
        /**
         * The last answer is cleared first so screens watching [summary] don't show the previous
         * booking's result.
         */
        summary.value = null
        state.value = CheckoutState(site, time.date, time.duration, players, offer, redeemed = redeemed)
    }

    /**
     * Books it for the signed-in member, else for the guest whose phone the code verified (who is then signed in), using
     * a credit of the redeemed bundle; the answer goes to [summary].
     */
    fun book() {
        // Without a started booking nothing is sent and loading stays off.
        val booking = state.value ?: return
        isLoading.value = true
        val request = QueryRequest("bookReservation", true).apply {
            addParam("siteId", booking.site.siteId)
            addParam("start", booking.start.toString())
            addParam("minutes", booking.minutes)
            addParam("players", booking.players)
            // The bundle's id is sent only while its redeem state is IsRedeeming.
            if (booking.redeemBundle?.redeemState == RedeemBundle.RedeemState.IsRedeeming) addParam("bundleId", booking.redeemed?.bundleId)
            // The verified code and the guest's details go only when no member is signed in; a
            // guest with no form sends neither.
            if (accountRepository.memberId == null) reservations.state.value.userInfoForm?.let {
                addParam("codeId", it.codeId)
                addParam("guest", it.userInfo)
            }
        }
        apiClient.execute(request, Booked::class.java, true).subscribe { result ->
            isLoading.value = false
            // The member is stored before [summary] changes, so observers of the booking's answer
            // find the account already set.
            result.data?.member?.let {
                accountRepository.account = it
                accountRepository.memberId = it.memberId
            }
            summary.value = result
        }
    }
}
