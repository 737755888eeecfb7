/*
 * Shows a loading placeholder whose direct child views pulse their background between white and
 * sand. onViewCreated starts one endlessly reversing color animator per child and keeps it in
 * animators. onDestroyView cancels and empties that list, so the animators stop with the view.
 */
package com.gartalor.mobile.view.fragment.visit.cards

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.children
import androidx.fragment.app.Fragment
import com.gartalor.mobile.R
import com.gartalor.mobile.databinding.FragmentTodaysVisitLoadingBinding
import com.gartalor.base.util.delegate.viewBinding

class TodaysVisitLoadingFragment : Fragment(R.layout.fragment_todays_visit_loading) {

    private val binding by viewBinding(FragmentTodaysVisitLoadingBinding::bind)
    private val animators = mutableListOf<ValueAnimator>()

    /**
     * The animators are kept and cancelled in onDestroyView, so lint's resource-recycle warning is
     * silenced here.
     */
    @SuppressLint("Recycle")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val colorFrom = with(requireContext()) { ResourcesCompat.getColor(resources, R.color.white, theme) }
        val colorTo = with(requireContext()) { ResourcesCompat.getColor(resources, R.color.sand, theme) }

        // Pulse each placeholder row between the two colors
        binding.root.children.forEach { itemView ->
            val colorAnimator = ValueAnimator.ofObject(ArgbEvaluator(), colorFrom, colorTo).apply {
                // One second each way with REVERSE and INFINITE repeat, so a white-sand-white
                // cycle takes two seconds and never ends on its own.
                duration = 1_000L
                repeatMode = ValueAnimator.REVERSE
                repeatCount = ValueAnimator.INFINITE
                addUpdateListener { animator -> itemView.setBackgroundColor(animator.animatedValue as Int) }
            }

            colorAnimator.start()
            animators += colorAnimator
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling stops the endless updates on the destroyed view's children, and clearing lets
        // the next onViewCreated start with an empty list.
        animators.onEach { it.cancel() }.clear()
    }
}
