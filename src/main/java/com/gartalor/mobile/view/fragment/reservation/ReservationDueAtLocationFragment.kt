/*
 * Hilt-injected fragment that obtains its ViewModel and, once its view exists, passes every UI
 * state it emits to a UiStateHandler for rendering.
 */
package com.gartalor.mobile.view.fragment.reservation

import analytics.AnalyticsTracker
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.viewModels
import com.gartalor.mobile.databinding.FragmentReservationDueAtLocationBinding
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import ui.BaseFragment
import ui.UiStateHandler
import viewbinding.viewBinding

@AndroidEntryPoint
class ReservationDueAtLocationFragment : BaseFragment(0) {
    /**
     * Hilt fills this in when the fragment attaches, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var viewModelFactory: AnalyticsTracker

    private val binding by viewBinding(FragmentReservationDueAtLocationBinding::bind)

    /**
     * Created lazily on first access and scoped to this fragment, so it survives configuration
     * changes.
     */
    private val viewModel by viewModels<ReservationDueAtLocationViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Log.d("TAG", "ReservationDueAtLocationFragment: init")
        viewModel.apply {
            // Observing with viewLifecycleOwner stops delivery when the view is destroyed, so the
            // handler is not given states after its view is gone.
            uiState.observe(viewLifecycleOwner, UiStateHandler(this@ReservationDueAtLocationFragment))
        }
    }
}
