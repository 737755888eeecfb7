package ga

import android.content.Intent
import androidx.lifecycle.Observer
import com.gartalor.base.data.model.visits.Visit
import com.gartalor.base.data.network.result.account.MemberInfo
import com.gartalor.base.ui.activities.WebViewActivity
import com.gartalor.mobile.R
import com.gartalor.mobile.ui.activity.MainActivity
import com.gartalor.mobile.ui.activity.account.ftu.WelcomeActivity
import fh.ErrorHandler
import I4.LoadingHelper
import qb.DeepLinkTarget
import resource.Resource
import W9.Feeds
import z8.ReservationsResponse

/** The signed-in member's account, kept for the session (the poll answers carry the member's name). */
class ProfileObserver(private val activity: MainActivity) : Observer<Resource<MemberInfo>> {
    override fun onChanged(value: Resource<MemberInfo>) {
        // Only a result with data is kept; an error or loading result leaves the session as it
        // was.
        value.data?.let(activity.appState.session::keep)
    }
}

/** Today's reservations: kept, and the Home tab marked when there is one. */
class ReservationsObserver(private val activity: MainActivity) : Observer<Resource<ReservationsResponse>> {
    override fun onChanged(value: Resource<ReservationsResponse>) {
        // A result without data clears the kept list.
        val reservations = value.data?.reservations.orEmpty()
        activity.reservationViewModel.reservationsCache.reservations = reservations
        // getOrCreateBadge shows a badge on the Home tab; this observer never removes one.
        if (reservations.isNotEmpty()) activity.binding.bottomNavigation.getOrCreateBadge(R.id.tab_home)
    }
}

/** The member's waitlists: the count is kept for the session. */
class WaitlistObserver(private val activity: MainActivity) : Observer<Resource<Int>> {
    override fun onChanged(value: Resource<Int>) {
        // A result without data leaves the previous count in place.
        value.data?.let { activity.appState.session.waitlistCount = it }
    }
}

/** The polls others accepted that the member has not answered: prompts for the first. */
class PlanVisitObserver(private val activity: MainActivity) : Observer<Resource<List<Visit>>> {
    override fun onChanged(value: Resource<List<Visit>>) {
        // Copied into a new list; missing data clears the pending polls.
        activity.pendingVisits = ArrayList(value.data.orEmpty())
        // Only the first prompt starts here; each poll answer brings up the next.
        if (activity.pendingVisits.isNotEmpty()) activity.showPollVotePrompt()
    }
}

/** The promo feeds: a launch intent that names one of their items (gartalor://feed/GUID) opens it. */
class FeedObserver(private val activity: MainActivity, private val intent: Intent) : Observer<Feeds> {
    override fun onChanged(value: Feeds) {
        val data = intent.data?.takeIf { it.host == "feed" } ?: return
        // This runs on every feed update, so a matching link opens its item again each time the
        // feeds change.
        val item = value.all().firstOrNull { it.guid == data.lastPathSegment } ?: return
        activity.startActivity(Intent(activity, WebViewActivity::class.java).putExtra("link", item.link))
    }
}

/** A level-2 deep link: the tab it names. */
class DeepLinkObserver(private val activity: MainActivity) : Observer<DeepLinkTarget> {
    override fun onChanged(value: DeepLinkTarget) {
        activity.binding.bottomNavigation.selectedItemId = value.tabId
    }
}

/** A level-3 deep link: its screen, or the welcome screen (to sign in) when its restriction is not met. */
class RestrictionObserver(private val activity: MainActivity) : Observer<DeepLinkTarget> {
    override fun onChanged(value: DeepLinkTarget) {
        // When the restriction is not met, the target's intent is dropped and the welcome screen
        // opens instead.
        activity.startActivity(if (value.allowed) value.intent else Intent(activity, WelcomeActivity::class.java))
    }
}

/** Level 1: marketing preferences to confirm open the tab where they are kept. */
class MarketingObserver(private val activity: MainActivity) : Observer<DeepLinkTarget> {
    override fun onChanged(value: DeepLinkTarget) {
        activity.binding.bottomNavigation.selectedItemId = value.tabId
    }
}

/** The answer to a poll: the loading bar goes; an error is shown, else the next pending poll is asked. */
class PollResponseObserver(private val activity: MainActivity, private val kind: Int) : Observer<Resource<Any>> {
    override fun onChanged(value: Resource<Any>) {
        // The loading bar is hidden whichever branch follows.
        LoadingHelper.hide(activity.binding.toolbar)
        when {
            // An error ends the chain of poll prompts.
            value.error != null -> ErrorHandler.showError(value.error, activity)
            activity.pendingVisits.isNotEmpty() -> activity.showPollVotePrompt()
        }
    }
}
