package hk

import android.view.View
import com.gartalor.mobile.R
import com.gartalor.mobile.view.activity.visit.jtw.JtwStatusActivity
import fc.hideProgress
import resource.Resource
import visitdetails.VisitDetails

/** The status screen's fetch of today's visit ([index] 1): the member's waitlist place, or a note that there is none. */
class UpcomingVisitResultHandler(private val index: Int, private val activity: JtwStatusActivity) : (Resource<VisitDetails>) -> Unit {
    override fun invoke(result: Resource<VisitDetails>) {
        val status = result.data?.waitListStatus?.status
        // A known status goes to the screen's status observer; the steps below are for a missing
        // status only.
        if (status != null) return activity.observeWaitlistStatus(status)
        activity.binding.progressLayout.hideProgress(false)
        activity.binding.header.setOnLeftIconClickListener { activity.navigateBack() }
        activity.binding.tvNoWaitlist.visibility = View.VISIBLE
        // A failed fetch shows its error message; without a message, or with no waitlist status,
        // the not-on-waitlist text is shown.
        activity.binding.tvNoWaitlist.text = result.error?.message ?: activity.getString(R.string.not_on_waitlist)
    }
}
