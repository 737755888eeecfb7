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
import d.c_2
import spans.SpanTextUtils
import viewbinding.viewBinding

class PromoCodeCardFragment : BaseFragment(0) {

  private val binding by viewBinding(FragmentPromoCodeCardBinding::bind)
  /**
   * Lazy so the nested bindings are read after the view exists, not at construction.
   */
  private val enterBinding by lazy { binding.enterPromoCodeFragment }
  private val appliedBinding by lazy { binding.promoCodeAppliedFragment }

  private val viewModel: PromoCodeCardViewModel by viewModels()

  lateinit var analytics: AnalyticsTracker

  private val launcher = registerForActivityResult(c_2()) {
    Snackbar.make(requireView(), getString(R.string.offer_applied), Snackbar.LENGTH_SHORT).apply {
      setBackgroundTint(Color.BLACK)
      setTextColor(Color.WHITE)
      show()
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    // The root is a view switcher: child 0 is the enter-code layout, child 1 the applied-offer
    // layout, chosen by whether an offer exists.
    viewModel.promoState.observe(viewLifecycleOwner) { applied ->
      binding.root.displayedChild = if (applied) 1 else 0
    }

    viewModel.appliedState.observe(viewLifecycleOwner) { code ->
      appliedBinding.tvOfferTitle.text = code
    }

    // Entry is enabled only while no offer is applied, the opposite of promoState.
    viewModel.offerState.observe(viewLifecycleOwner) { canEnter ->
      enterBinding.clickView.isEnabled = canEnter
    }

    // Restyle the "remove" label text in place
    val text = SpannableStringBuilder(appliedBinding.tvRemove.text)
    SpanTextUtils.applySpans(text, requireContext(), 0, 12)
    // The span covers characters 0 until 12, so the label text must be at least 12 characters long
    // or applySpans may fail on the range.
    appliedBinding.tvRemove.text = text
  }

}
