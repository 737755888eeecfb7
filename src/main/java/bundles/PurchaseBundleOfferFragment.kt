/*
 * Asks the server for a site's bundle purchase offer, shows it, and reports the guest's choice
 * through the Fragment Result API. onViewCreated reads the SiteInfo argument, wires the decline
 * button at once and requests the offer. The add button is made visible and gets its listener only
 * after a successful reply. Both buttons go through answer, and a decline sends a null offer.
 */
package bundles

import a8.ApiClient
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import base.BaseFragment
import bundle.BundlePurchaseOffer
import com.gartalor.base.data.model.venue.SiteInfo
import com.gartalor.base.util.delegate.viewBinding
import com.gartalor.mobile.R
import com.gartalor.mobile.databinding.FragmentPurchaseBundleOfferBinding
import dagger.hilt.android.AndroidEntryPoint
import fh.ErrorHandler
import h8.QueryRequest
import javax.inject.Inject

/**
 * The site's bundle offered with the booking: the guest adds it or goes on without it. The answer goes back under
 * "ReservationPurchaseBundleOfferFragment", with the offer as "BundlePurchaseOffer" when it was added.
 */
@AndroidEntryPoint(BaseFragment::class)
class PurchaseBundleOfferFragment : Hilt_PurchaseBundleOfferFragment(R.layout.fragment_purchase_bundle_offer) {
    @Inject lateinit var apiClient: ApiClient

    private val binding by viewBinding(FragmentPurchaseBundleOfferBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Requires a Serializable SiteInfo under "SiteInfo"; a missing argument throws.
        val site = requireArguments().getSerializable("SiteInfo") as SiteInfo
        binding.buttonNoThanks.setOnClickListener { answer(null) }
        // On an error reply the offer texts stay unfilled and the add button is never made visible
        // here.
        apiClient.execute(QueryRequest("getBundlePurchaseOffer", true).apply { addParam("siteId", site.siteId) }, BundlePurchaseOffer::class.java, true)
            .subscribe { result ->
                val offer = result.data ?: return@subscribe ErrorHandler.showError(result.error, requireActivity())
                binding.tvOfferName.text = offer.name
                // Fills the format's three arguments in order: number of visits, the server's
                // price text, and the whole-number savings percentage.
                binding.tvOfferDetails.text = getString(R.string.bundle_offer_details, offer.visits, offer.price, offer.percentageSavingsWholeNumber)
                binding.buttonAddBundle.visibility = View.VISIBLE
                binding.buttonAddBundle.setOnClickListener { answer(offer) }
            }
    }

    /**
     * Whoever listens on this key receives the bundle; its "BundlePurchaseOffer" entry is null
     * when the guest declined.
     */
    private fun answer(offer: BundlePurchaseOffer?) =
        setFragmentResult("ReservationPurchaseBundleOfferFragment", bundleOf("BundlePurchaseOffer" to offer))
}
