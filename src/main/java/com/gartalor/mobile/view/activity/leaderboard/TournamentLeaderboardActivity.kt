/*
 * Shows the nine-shot challenge leaderboard for one division and an optional site, with the
 * signed-in user's own row in a separate fragment. init starts from the global division with no
 * site, and two picker launchers later store a new site or division in fields before reloading.
 * loadLeaderboard observes repository data and drops any emission whose captured division and site
 * no longer match the current fields. updateDivisionButton refreshes the labels, resolves the site
 * name, clears a site id the server no longer lists, and slides both buttons when the location
 * row's visibility changes.
 */
package com.gartalor.mobile.view.activity.leaderboard

import android.animation.LayoutTransition
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import androidx.fragment.app.commit
import androidx.lifecycle.lifecycleScope
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import com.gartalor.mobile.R
import com.gartalor.mobile.viewModel.LeaderboardViewModel
import fc.hideProgress
import fc.showProgress
import fh.ErrorHandler
import resource.Resource.Status
import kh.dpToPx
import ki.ActivityTournamentLeaderboardBinding
import ki.DivisionButtonBinding
import ki.LeaderboardButtonBinding
import kotlinx.coroutines.launch
import base.BaseActivity
import account.AccountRepository
import viewmodel.AccountViewModel
import rl.LeaderboardMemberFragment
import ui.DivisionModel
import al.MemberAdapter

@AndroidEntryPoint(BaseActivity::class)
class TournamentLeaderboardActivity : Hilt_TournamentLeaderboardActivity() {

    companion object {
        /**
         * A site id equal to this from the site picker is read as "no site" and stored as null.
         */
        const val DEFAULT_ID = 0
    }

    private lateinit var division: DivisionModel
    private lateinit var binding: ActivityTournamentLeaderboardBinding
    private lateinit var divButtonBinding: DivisionButtonBinding
    private lateinit var leaderboardButtonBinding: LeaderboardButtonBinding
    /**
     * Kept so the user-position fragment can be removed when a later load returns no members.
     */
    private var leaderboardFragment: LeaderboardMemberFragment? = null
    /**
     * Null means the leaderboard is not filtered by site, and it also drives location visibility
     * and the adapter's location flag.
     */
    private var siteId: Int? = null
    @Inject lateinit var accountRepository: AccountRepository
    @Inject lateinit var profileViewModel: AccountViewModel
    private val leaderboardViewModel: LeaderboardViewModel by viewModels()
    /**
     * Starts true to match the initial null siteId, so the first updateDivisionButton call does
     * not animate.
     */
    private var locationVisible: Boolean = true

    private val siteLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // A cancelled picker leaves the site unchanged, and if the result has no extras siteId
        // keeps its old value; for example, a returned 0 becomes null and 12 stays 12.
        if (it.resultCode == Activity.RESULT_OK) {
            it.data?.extras?.apply {
                siteId = getInt(ScoreBoardActivityNew.SITE_ID, DEFAULT_ID)
                    .takeUnless { value -> value == DEFAULT_ID }
            }

            // division is already set because init assigns it before any click can start the
            // picker.
            loadLeaderboard(division, siteId)
            updateDivisionButton()
        }
    }

    private val divisionLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult? ->

        if (result?.resultCode == Activity.RESULT_OK) {
            // A result without a division extra changes nothing.
            result.data?.getParcelableExtra<DivisionModel>(DivisionPickerActivity.DIVISION)
                ?.let { selected ->
                    division = selected
                    loadLeaderboard(division, siteId)
                    updateDivisionButton()
                }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityTournamentLeaderboardBinding.inflate(layoutInflater)
        divButtonBinding = binding.divisionButton
        leaderboardButtonBinding = binding.buttonTournamentLocation
        // Lets size and position changes inside the root layout animate, such as the button slides
        // below.
        binding.rootLayout.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
        setContentView(binding.root)
        init()
    }

    private fun init() {
        leaderboardButtonBinding.ivArrow.visibility = View.GONE
        leaderboardButtonBinding.ivGameTypeIcon.setImageResource(R.drawable.icon_9_shot_challenge)

        leaderboardButtonBinding.buttonTournamentLocation.setOnClickListener {
            val intent = Intent(this, SiteLeaderboardPickerActivity::class.java)
            // The site is sent only when one is chosen, so the picker gets no extra for the
            // all-sites state.
            siteId?.let {
                intent.putExtra(ScoreBoardActivityNew.SITE_ID, siteId)
            }
            siteLauncher.launch(intent)
        }

        divButtonBinding.divisionButton.setOnClickListener {
            val intent = Intent(this, DivisionPickerActivity::class.java)
            intent.putExtra(DivisionPickerActivity.DIVISION, division)
            divisionLauncher.launch(intent)
        }

        // The first load uses the global division, so both ids sent to the repository are null.
        division = DivisionModel.createGlobalDivision(this.resources)

        loadLeaderboard(division, null)
        updateDivisionButton()
    }

    private fun loadLeaderboard(division: DivisionModel, siteId: Int?) {
        // The progress indicator is hidden at the end of each emission that passes the staleness
        // check.
        binding.progressLayout.showProgress(false)
        // The global division requests with a null division id rather than its own id.
        val divisionId = if (division.isGlobal) {
            null
        } else division.id

        val siteIdString = siteId?.toString()

        // Each call adds a new observer on the returned data. Only the result for the current
        // division and site drives the views and fragment.
        leaderboardViewModel.repository
            .getNineShotLeaderboard(divisionId, siteIdString)
            .observe(this) {
                // Compares this call's arguments with the current fields. If the user switches
                // from site 5 to site 7 before site 5 answers, the site 5 emission returns here
                // without touching the views or progress.
                if (division != this.division || siteId != this.siteId) return@observe
                when (it.status) {
                    Status.SUCCESS -> {
                        // A SUCCESS emission is assumed to carry data, and the !! throws if it
                        // does not.
                        val data = it.data!!
                        // Both a null and an empty member list show the empty view, and the old
                        // fragment is removed so no stale user position stays on screen.
                        val emptyLeaderboard = data.members.isNullOrEmpty()
                        if (emptyLeaderboard) {
                            leaderboardFragment?.let {
                                supportFragmentManager.commit {
                                    remove(it)
                                }
                            }
                            binding.dataViewFlipper.displayedChild = 1
                            binding.rlLogo.visibility = View.GONE
                        } else {
                            binding.dataViewFlipper.displayedChild = 0
                            binding.rvLeaderboard.layoutAnimation =
                                AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down)

                            // The stored membership id is passed to the adapter, with "-1" used
                            // when none is saved.
                            val membership = profileViewModel.repository.preferences
                                .getString("MEMBERSHIP_ID", "-1")
                            // The final flag is true only when no site is selected, the same value
                            // the fragment receives as ShowLeaderboardLocation.
                            binding.rvLeaderboard.adapter = MemberAdapter(
                                this, membership, data.members,
                                this@TournamentLeaderboardActivity.siteId == null
                            )

                            val isAdapterEmpty = data.members.isEmpty()
                            binding.rlLogo.visibility = if (isAdapterEmpty) View.VISIBLE else View.GONE

                            leaderboardButtonBinding.tvGameType.text = getString(R.string.nine_shot_challenge_title)

                            // replace keeps a single fragment in flUserPosition across repeated
                            // loads, and the new instance is remembered for later removal.
                            supportFragmentManager.commit {
                                val fragment = LeaderboardMemberFragment().apply {
                                    this.arguments = bundleOf(
                                        "TournamentLeaderboardMember" to data.user,
                                        "ShowLeaderboardLocation" to
                                            (this@TournamentLeaderboardActivity.siteId == null)
                                    )
                                }
                                leaderboardFragment = fragment

                                replace(
                                    R.id.flUserPosition, fragment
                                )
                            }
                        }
                    }
                    Status.ERROR -> {
                        // On error the views keep whatever the previous successful load showed.
                        ErrorHandler.showError(it.error, this)
                    }
                    else -> {
                    }
                }

                binding.progressLayout.hideProgress(false)
            }
    }

    private fun updateDivisionButton() {
        // Labels come straight from the current division, before the site lookup finishes.
        divButtonBinding.divisionTitle.text = division.gender
        divButtonBinding.divisionSelection.text = division.ageCategory

        accountRepository.getLeaderboardSites(siteId).observe(this) { data ->
            data?.let {
                val sites = it.sites

                // Null or empty list gives the my-site string, no selected site gives "More
                // Sites", and a listed id gives its name. For example, with ids [3, 8] and siteId
                // 8 the name is list[1].name.
                leaderboardViewModel.siteName =
                    sites?.takeIf { list -> list.isNotEmpty() }?.let { list ->
                        val ids = list.map { site -> site.id.toInt() }
                        siteId?.let { current ->
                            if (current !in ids) {
                                // The selected site is missing from the list, so the filter is
                                // dropped and the page reloads. The nested call sees a null
                                // siteId, so it cannot reach this branch again.
                                siteId = null
                                loadLeaderboard(division, siteId)
                                updateDivisionButton()

                                null
                            } else {
                                list[ids.indexOf(current)].name
                            }
                        } ?: "More Sites"
                    } ?: getString(R.string.gamification_my_site)
            }

        }

        val id = siteId

        // The location row counts as visible only when no site is selected.
        val locationVis = if (id == null) {
            true
        } else {
            false
        }

        // Animates only when visibility actually flips, so repeated calls with the same state
        // leave the layout alone.
        if (locationVisible != locationVis) {
            locationVisible = locationVis

            val locView = if (locationVisible) {
                binding.guideEnd
            } else {
                binding.guideTwoThirds
            }

            val locViewId = locView.id
            // When the location row hides, the location button gets a 4 dp end offset converted to
            // pixels, and 0 otherwise.
            val scale = if (!locationVisible) dpToPx(this, 4) else 0

            // Both buttons slide at the same time
            lifecycleScope.launch {
                leaderboardButtonBinding.buttonTournamentLocation.animateYSlide(250, topMargin = locViewId, endDp = scale)
            }
            lifecycleScope.launch {
                divButtonBinding.divisionButton.animateYSlide(250, topMargin = locViewId)
            }
        }
    }
}
