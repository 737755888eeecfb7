/*
 * Hosts a VenueHeaderFragment in a container and binds site info into it from two sources. The
 * view model is shared with the parent fragment. On view creation a transaction places the header,
 * then a status change looks its site up through the account repository, while a siteInfo change
 * binds directly and reveals the container.
 */
package com.gartalor.mobile.view.fragment.visit.cards

import base.BaseFragment
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.gartalor.mobile.view.fragment.venue.VenueHeaderFragment
import com.gartalor.mobile.viewModel.visits.VisitsViewModel
import dagger.hilt.android.AndroidEntryPoint
import com.gartalor.base.databinding.FragmentContainerViewBinding
import com.gartalor.base.util.delegate.viewBinding
import com.gartalor.mobile.R
import javax.inject.Inject
import kh.applyTransactionDefaults
import account.AccountRepository

@AndroidEntryPoint(BaseFragment::class)
class VenueHeaderVisitFragment : Hilt_VenueHeaderVisitFragment(R.layout.fragment_container_view) {
    private val binding by viewBinding(FragmentContainerViewBinding::bind)
    /**
     * Scoped to the parent fragment, so sibling fragments that ask the same way share this
     * instance and its data.
     */
    private val viewModel: VisitsViewModel by viewModels(ownerProducer = { requireParentFragment() })

    /** Looks the status's site up. */
    @Inject
    lateinit var accountRepository: AccountRepository

    @SuppressLint("CommitTransaction")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.container.apply {
            childFragmentManager.beginTransaction().apply {
                applyTransactionDefaults()
                // The container's own id is the target, so getFragment below finds this header.
                replace(id, VenueHeaderFragment::class.java, Bundle.EMPTY)
            }.commit()
        }

        viewModel.status.observe(viewLifecycleOwner) {
            // Null statuses are skipped; the label lets the inner scope, where this is the header
            // fragment, still reach the status.
            it?.run status@{
                binding.container.run {
                    getFragment<VenueHeaderFragment>().run {
                        // Each status emission starts a new lookup with a new observer tied to the
                        // view lifecycle.
                        accountRepository.getSiteInfo(this@status.siteId)
                            .observe(viewLifecycleOwner, ::bindSiteInfo)
                    }
                }
            }
        }

        viewModel.siteInfo.observe(viewLifecycleOwner) {
            binding.container.run {
                // Only this path makes the container visible.
                visibility = View.VISIBLE
                getFragment<VenueHeaderFragment>().run {
                    // A null site info leaves run early, so the container is visible but the
                    // header is unchanged.
                    bindSiteInfo(it ?: return@run)
                }
            }
        }
    }
}
