/*
 * Handles the result of the screen started to redeem a bundle: only RESULT_OK triggers a reload,
 * and any other result does nothing.
 */
package redeem

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.ViewModelProvider
import com.gartalor.mobile.view.fragment.visit.cards.RedeemBundleCardFragment
import com.gartalor.mobile.viewModel.visits.VisitsViewModel

/** After a bundle was redeemed, today's visit is loaded again. */
class RedeemResultCallback(private val fragment: RedeemBundleCardFragment) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        // Takes the VisitsViewModel from the parent fragment's store, the instance that parent
        // shares, so the refresh updates its list; throws when there is no parent fragment.
        if (result.resultCode == Activity.RESULT_OK) ViewModelProvider(fragment.requireParentFragment())[VisitsViewModel::class.java].refresh()
    }
}
