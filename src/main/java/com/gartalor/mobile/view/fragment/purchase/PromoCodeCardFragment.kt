/*
 * Shows a promo-code card that switches between an entry view and an applied-offer view, driven by
 * three LiveData streams from PromoCodeCardViewModel. Tapping the entry view opens
 * ReservationAddCouponActivity with details of the site taken from the host activity's intent. A
 * code returned from that activity is passed to the view model, and tapping remove clears it. Both
 * paths only write the view model's offer, and the observers then update which view shows, its
 * title and whether entry is enabled.
 */
package com.gartalor.mobile.view.fragment.purchase

import analytics.AnalyticsTracker
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.View
import androidx.fragment.app.viewModels
import base.BaseFragment
import com.google.android.material.snackbar.Snackbar
import com.gartalor.mobile.R
import com.gartalor.mobile.databinding.FragmentPromoCodeCardBinding
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import android.content.Intent
import checkout.ReservationAddCouponDTO
import com.gartalor.base.data.model.venue.SiteInfo
import com.gartalor.base.util.delegate.viewBinding
import com.gartalor.mobile.view.activity.reservation.ReservationAddCouponActivity
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import org.threeten.bp.LocalDate
import org.threeten.bp.format.TextStyle
import java.util.Locale
import utils.applySpans

@AndroidEntryPoint(BaseFragment::class)
class PromoCodeCardFragment : Hilt_PromoCodeCardFragment(R.layout.fragment_promo_code_card) {

  private val binding by viewBinding(FragmentPromoCodeCardBinding::bind)
  /**
   * Getters so the nested bindings are read from the current view, not at construction.
   */
  private val enterBinding get() = binding.enterPromoCodeFragment
  private val appliedBinding get() = binding.promoCodeAppliedFragment

  private val viewModel: PromoCodeCardViewModel by viewModels()

  @Inject lateinit var analytics: AnalyticsTracker

  /**
   * Registered as a property initializer because activity-result launchers must be registered
   * before the fragment is started. A "PromoCode" extra in the result is applied to the view
   * model, and the snackbar is then shown for every result, with or without that extra.
   */
  private val launcher = registerForActivityResult(StartActivityForResult()) {
    it.data?.getStringExtra("PromoCode")?.let(viewModel::applyOffer)
    Snackbar.make(requireView(), getString(R.string.offer_applied), Snackbar.LENGTH_SHORT).apply {
      setBackgroundTint(Color.BLACK)
      setTextColor(Color.WHITE)
      show()
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    // Child 1 of the root is the applied card and child 0 the entry card, so an applied offer
    // shows index 1.
    viewModel.promoState.observe(viewLifecycleOwner) { applied ->
      binding.root.displayedChild = if (applied) 1 else 0
    }

    viewModel.appliedState.observe(viewLifecycleOwner) { code ->
      appliedBinding.tvOfferTitle.text = code
    }

    viewModel.offerState.observe(viewLifecycleOwner) { canEnter ->
      enterBinding.clickView.isEnabled = canEnter
    }

    // Restyle the "remove" label text in place
    val text = SpannableStringBuilder(appliedBinding.tvRemove.text)
    applySpans(text, requireContext(), 0, 12)
    appliedBinding.tvRemove.text = text

    // The host activity's intent must carry a "SiteInfo" extra, because the non-null cast throws
    // when it is absent.
    val site = requireActivity().intent.getSerializableExtra("SiteInfo") as SiteInfo
    enterBinding.clickView.setOnClickListener {
      // The weekday comes from today's date in the site's zone, spelled in full English, such as
      // "Monday", so near midnight it can differ from the device's own day.
      launcher.launch(Intent(requireContext(), ReservationAddCouponActivity::class.java).putExtra("ReservationAddCouponDTO",
        ReservationAddCouponDTO(site.siteId, LocalDate.now(site.zoneId).dayOfWeek.getDisplayName(TextStyle.FULL, Locale.US), site.displayNameOrName())))
    }
    // Setting the offer to null switches the card back to the entry view and re-enables tapping
    // it.
    appliedBinding.tvRemove.setOnClickListener { viewModel.applyOffer(null) }
  }

}
