/*
 * Shows a member's bundle and redeems one credit of it through the server. The
 * RedeemBundleViewModel's state holds the bundle, and onViewCreated seeds it once from the
 * arguments. Observers redraw the name, credits and terms link from the view model's derived
 * LiveData. A successful redeem replaces the state with the server's updated bundle and sets the
 * activity result to OK.
 */
package bundles

import a8.ApiClient
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import base.BaseFragment
import bundle.RedeemBundle
import com.gartalor.base.util.delegate.viewBinding
import com.gartalor.mobile.R
import com.gartalor.mobile.databinding.FragmentRedeemBundleBinding
import com.gartalor.mobile.viewModel.reservation.RedeemBundleViewModel
import dagger.hilt.android.AndroidEntryPoint
import fh.ErrorHandler
import h8.QueryRequest
import javax.inject.Inject

/** The member's bundle ("RedeemBundle"): its credits left and terms; Redeem uses a credit and the screen answers OK. */
@AndroidEntryPoint(BaseFragment::class)
class RedeemBundleFragment : Hilt_RedeemBundleFragment(R.layout.fragment_redeem_bundle) {
    @Inject lateinit var apiClient: ApiClient

    private val binding by viewBinding(FragmentRedeemBundleBinding::bind)
    private val viewModel by viewModels<RedeemBundleViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Seeding only when empty keeps a redeemed bundle across view recreation instead of
        // reverting to the argument.
        if (viewModel.state.value == null) viewModel.state.value = requireArguments().getParcelable("RedeemBundle")
        viewModel.bundleDetails.observe(viewLifecycleOwner) {
            binding.tvBundleName.text = it.bundle.bundleDetails.name
            binding.tvBundleCredits.text = getString(R.string.bundle_credits_left, it.bundle.bundleDetails.creditsRemaining)
        }
        // Each new URL replaces the click listener, so tapping the terms opens the latest page.
        viewModel.termsAndConditionsUrl.observe(viewLifecycleOwner) { url ->
            binding.tvBundleTerms.setOnClickListener { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
        }
        binding.buttonRedeem.setOnClickListener { redeem() }
    }

    private fun redeem() {
        // With no bundle in state there is no id to send, so the tap does nothing.
        val bundle = viewModel.state.value ?: return
        apiClient.execute(QueryRequest("redeemBundle", true).apply { addParam("bundleId", bundle.bundleId) }, RedeemBundle::class.java, true)
            .subscribe { result ->
                val redeemed = result.data ?: return@subscribe ErrorHandler.showError(result.error, requireActivity())
                viewModel.state.value = redeemed
                // The activity is not finished here; RESULT_OK is only returned when it closes
                // later.
                requireActivity().setResult(Activity.RESULT_OK)
            }
    }
}
