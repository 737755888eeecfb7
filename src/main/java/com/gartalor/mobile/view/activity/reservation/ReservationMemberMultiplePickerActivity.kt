/*
 * Lets the user pick one of several memberships passed in the "Members" extra, or ask for support
 * when none match. The member list feeds a MembersAdapter on the recycler view, together with a
 * MemberSelectListener built from this activity. "None of these" opens a confirmation dialog
 * tagged with request code 109. As ConfirmationDialog.Listener, the activity routes that dialog's
 * answer: positive opens ContactUsActivity, and negative shows the contact dialog.
 */
package com.gartalor.mobile.view.activity.reservation

import android.content.Intent
import android.os.Bundle
import com.gartalor.base.data.network.result.account.MemberInfo
import com.gartalor.base.ui.activities.ContactUsActivity
import com.gartalor.mobile.R
import dagger.hilt.android.AndroidEntryPoint
import fh.ConfirmationDialog
import gl.MembersAdapter
import javax.inject.Inject
import kh.applyThemeInsets
import kh.setStatusBarTheme
import com.gartalor.mobile.databinding.ReservationMemberMultiplePickerBinding
import base.BaseActivity
import pk.MemberSelectListener
import viewmodel.AccountViewModel
import zg.ContactDialogs

@AndroidEntryPoint(BaseActivity::class)
class ReservationMemberMultiplePickerActivity : Hilt_ReservationMemberMultiplePickerActivity(), ConfirmationDialog.Listener {

    companion object {
        const val DEFAULT_INT = 0
    }

    /**
     * The !! makes a missing "Members" extra throw on first access, which happens in onCreate when
     * the adapter is built.
     */
    private val mMembers: ArrayList<MemberInfo> by lazy {
        intent.getParcelableArrayListExtra("Members")!!
    }

    @Inject
    lateinit var accountViewModel: AccountViewModel

    lateinit var binding: ReservationMemberMultiplePickerBinding

    /**
     * Only request code 109, the one the "None of these" dialog uses, is acted on. Answers to any
     * other code are ignored.
     */
    override fun onDialogPositive(requestCode: Int) {
        if (requestCode == 109) {
            // ContactUsActivity is started with source "AdditionalInfoRecentVisit" as an extra.
            startActivity(Intent(this, ContactUsActivity::class.java).apply {
                putExtra("source", "AdditionalInfoRecentVisit")
            })
        }
    }

    override fun onDialogNegative(requestCode: Int) {
        if (requestCode == 109) {
            ContactDialogs.showContactDialog(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ReservationMemberMultiplePickerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.root.applyThemeInsets(binding.ivBack)

        binding.rvMembers.adapter = MembersAdapter(mMembers, MemberSelectListener(this))

        binding.buttonNoneOfThese.setOnClickListener {
            // The request code here must match the 109 checked in onDialogPositive and
            // onDialogNegative, or the user's answer does nothing.
            showDialog(this, DialogDetails(
                null,
                getString(R.string.contact_support_header),
                getString(R.string.contact_support_message),
                positiveText = getString(R.string.contact),
                requestCode = 109
            ))
        }

        binding.ivBack.setOnClickListener {
            // Back goes through done() instead of finish(), leaving flow handling to
            // BaseActivity.
            done()
        }

        setStatusBarTheme()
    }
}
