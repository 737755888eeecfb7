package ui

import android.content.Intent
import android.os.Parcelable
import android.view.View
import androidx.fragment.app.Fragment
import com.gartalor.mobile.view.activity.reservation.ReservationUserInfoActivity
import di.UserInfoForm
import form.UserInfoField
import model.UserInfoState

/**
 * A tap on an editable player-info [field]: opens the guest-details form with [userInfoForm] and the reservation's
 * site; the form edits all the details, and what it saves reaches the module through the reservation's state.
 */
class EditUserInfoClickListener(
    private val fragment: Fragment,
    private val userInfoForm: UserInfoForm,
    private val field: UserInfoField,
    private val state: UserInfoState
) : View.OnClickListener {
    override fun onClick(v: View) {
        // The cast selects the Parcelable putExtra overload. A reservation with no site sends a
        // null extra.
        fragment.startActivity(
            Intent(fragment.requireContext(), ReservationUserInfoActivity::class.java)
                .putExtra("UserInfoForm", userInfoForm)
                .putExtra("SiteInfo", state.reservationSiteInfo as Parcelable?)
        )
    }
}
