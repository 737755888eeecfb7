/*
 * Fills an OnWaitListFragment's waitlist panel when the site lookup returns, and wires its two
 * buttons. The handler is a function object: the caller passes a Resource holding the SiteInfo or
 * an error. invoke stores the site on the fragment's view model, writes the labels from the
 * WaitListStatusResult given at construction, then sets the click listeners. After a removal, the
 * reply is pushed into the view model's result LiveData before its outcome picks the next step.
 */
package bm

import android.content.Intent
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import com.gartalor.base.data.model.venue.SiteInfo
import com.gartalor.mobile.R
import com.gartalor.mobile.view.activity.visit.jtw.JtwStatusActivity
import com.gartalor.mobile.view.fragment.visit.jtw.OnWaitListFragment
import com.gartalor.mobile.viewModel.visits.VisitsViewModel
import errors.CheckError
import kh.Resource
import ng.WaitListStatusResult

/**
 * The waitlist panel once its site has loaded: the site, the party's place and wait; "See details" opens the status
 * screen, "Remove me" takes the party off the waitlist on the server and then leaves the status screen or reloads
 * the Visits tab.
 */
class WaitListSiteHandler(private val fragment: OnWaitListFragment, private val status: WaitListStatusResult) :
    (Resource<SiteInfo, CheckError>) -> Unit {

    override fun invoke(result: Resource<SiteInfo, CheckError>) {
        val model = fragment.viewModel
        model.selectedVenue = result.data
        with(fragment.binding) {
            // A failed lookup leaves data null, so the name carried in the status is shown
            // instead.
            tvWaitlistSite.text = result.data?.displayNameOrName() ?: status.siteName
            // partiesAhead is passed twice: once to choose the plural form and once as that form's
            // format argument.
            tvWaitlistPlace.text = fragment.getString(R.string.waitlist_place, fragment.resources.getQuantityString(R.plurals.widget_groups_ahead, status.partiesAhead, status.partiesAhead), status.waitMinutes, status.partySize)
            buttonSeeDetails.setOnClickListener {
                fragment.startActivity(
                    Intent(fragment.requireContext(), JtwStatusActivity::class.java)
                        .putExtra("fromMain", true)
                        .putExtra("GetWaitListStatusResult", status)
                )
            }
            buttonRemoveMe.setOnClickListener {
                model.visitRepository.removeFromWaitList(status.siteId, status.partyId).subscribe { removed ->
                    model.result.value = Resource(removed.status, removed.data, removed.error)
                    val activity = fragment.activity
                    when {
                        // Null data means the removal failed; the error's message, which may
                        // itself be null, is shown and the screen stays as it is.
                        removed.data == null -> Toast.makeText(fragment.requireContext(), removed.error?.message, Toast.LENGTH_LONG).show()
                        // Inside the status screen the panel leaves it. Otherwise the grandparent
                        // fragment's VisitsViewModel reloads, and nothing happens if either parent
                        // is missing.
                        activity is JtwStatusActivity -> activity.navigateBack()
                        else -> fragment.parentFragment?.parentFragment?.let { ViewModelProvider(it)[VisitsViewModel::class.java].refresh() }
                    }
                }
            }
        }
    }
}
