/*
 * Shows a reservation guest's name, phone and email from the view model's observed state, and
 * styles each field as editable or read-only. Once onViewCreated subscribes, every value the view
 * model emits is passed to displayUserInfo, which rewrites all three fields. Editable fields get a
 * trailing chevron, cobalt uppercase text and an EditUserInfoClickListener that carries the form,
 * field and state. Read-only fields lose their drawable, background and focus. Typing in the notes
 * field goes to a NotesTextWatcher built with this fragment.
 */
package com.gartalor.mobile.view.fragment.reservation.module

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.viewModels
import base.BaseFragment
import com.gartalor.base.util.delegate.viewBinding
import com.gartalor.mobile.R
import com.gartalor.mobile.databinding.FragmentReservationPlayerInfoBinding
import dagger.hilt.android.AndroidEntryPoint
import form.UserInfoField
import model.UserInfoState
import permission.SinglePermissionCallback
import ui.EditUserInfoClickListener
import ui.NotesTextWatcher
import java.util.Locale

@AndroidEntryPoint(BaseFragment::class)
class ReservationPlayerInfoFragment : Hilt_ReservationPlayerInfoFragment(R.layout.fragment_reservation_player_info) {
    /**
     * Registered as a field initializer so the launcher exists before the fragment starts, as the
     * Activity Result API requires; the callback receives this fragment.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission(), SinglePermissionCallback(this))
    private val binding by viewBinding(FragmentReservationPlayerInfoBinding::bind)
    private val viewModel by viewModels<ReservationPlayerInfoViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        with(viewModel) {
            // Observing with the view lifecycle stops updates once the view is destroyed, so
            // binding is never touched without a view.
            userInfoState.observe(viewLifecycleOwner, ::displayUserInfo)
        }
        binding.etNotes.addTextChangedListener(NotesTextWatcher(this))
    }

    fun displayUserInfo(state: UserInfoState) {
        with(binding) {
            with(state.userInfoForm) {
                Log.d("TAG", "userInfo.fullName().isNullOrBlank(): [${userInfo.fullName()}] ${userInfo.fullName().isNullOrBlank()}")
                // The fields show the guest's details; a blank one shows its hint.
                tilNameInput.text = userInfo.fullName()
                tilPhoneInput.text = userInfo.formattedPhone
                tilEmailInput.text = userInfo.email
                // Each field maps to its view and whether it can be edited.
                val userRedemptionModels = mapOf(
                    UserInfoField.NAME to (tilNameInput to (userInfo.fullName().isNullOrBlank() || isNewUser)),
                    UserInfoField.PHONE to (tilPhoneInput to userInfo.phoneE164.isNullOrBlank()),
                    UserInfoField.EMAIL to (tilEmailInput to (userInfo.email.isNullOrBlank() || isNewUser)),
                )
                // A field is editable when its value is blank. Name and email are also editable
                // for a new user, while phone depends only on phoneE164. For example, a new user
                // with a stored phone gets editable name and email but a read-only phone.
                userRedemptionModels.forEach {
                    val userDataField = it.key
                    val view: TextView = it.value.first
                    val displayEditable = it.value.second
                    Log.d("TAG", "displayEditableUser: ${userDataField.key}: $displayEditable")

                    // Editable styling: a chevron at the end, clickable and focusable, cobalt
                    // text.
                    if (displayEditable) {
                        view.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            null,
                            null,
                            ContextCompat.getDrawable(requireContext(), R.drawable.ic_nav_chevron_right_24),
                            null
                        )
                        view.isClickable = true
                        view.isFocusable = true
                        val context = requireContext()
                        view.setTextColor(ResourcesCompat.getColor(context.resources, R.color.cobalt, context.theme))
                        // This uppercases the text already set above; a blank value stays empty,
                        // so the hint still shows.
                        view.text = view.text.toString().uppercase(Locale.ROOT)
                        // The listener gets the whole form and state along with the field.
                        view.setOnClickListener(
                            EditUserInfoClickListener(this@ReservationPlayerInfoFragment, state.userInfoForm, userDataField, state)
                        )
                    } else {
                        // Read-only styling: focus in touch mode and the background are also
                        // cleared, so the view reads as plain gray text.
                        view.isClickable = false
                        view.isFocusable = false
                        view.isFocusableInTouchMode = false
                        view.background = null
                        view.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                        val context = view.context
                        view.setTextColor(ResourcesCompat.getColor(context.resources, R.color.neutral_gray_dark, context.theme))
                        view.setOnClickListener(null)
                    }
                }
                (playerInfoContainer.layoutParams as LinearLayout.LayoutParams).apply {
                    // Only the bottom margin is zeroed; the other three keep their current values.
                    setMargins(leftMargin, topMargin, rightMargin, 0)
                }.also {
                    // Assigning the params back makes the view pick up the changed margin.
                    playerInfoContainer.layoutParams = it
                }
            }
        }
    }
}
