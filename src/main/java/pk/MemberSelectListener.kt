package pk

import android.content.Intent
import androidx.appcompat.app.AlertDialog
import com.gartalor.base.data.network.result.account.MemberInfo
import com.gartalor.mobile.R
import com.gartalor.mobile.view.activity.reservation.ReservationMemberMultiplePickerActivity
import com.gartalor.mobile.view.activity.reservation.ReservationWelcomeBackActivity
import kh.LiveDataPairObserver
import resource.Resource
import xe.LoginMemberInfo

/**
 * The membership picked on the picker: the app signs in as that member (looked up on the server) and welcomes them
 * back, passing the flow's extras on; an unknown member shows the server's error.
 */
class MemberSelectListener(private val activity: ReservationMemberMultiplePickerActivity) {
    fun onMemberSelected(member: MemberInfo) {
        val account = activity.accountViewModel.signIn(member.memberId)
        account.observe(activity, LiveDataPairObserver(account) { result ->
            val found = result.data
            if (result.status == Resource.Status.SUCCESS && found != null) {
                val login = LoginMemberInfo(found.firstName, found.lastName, found.membershipCategoryName, found.membershipStartDate)
                val welcome = Intent(activity, ReservationWelcomeBackActivity::class.java)
                    .putExtras(activity.intent)
                    .putExtra("LoginMemberInfo", login)
                welcome.removeExtra("Members")
                activity.startActivity(welcome)
            } else {
                AlertDialog.Builder(activity)
                    .setMessage(result.error?.message ?: activity.getString(R.string.error_generic))
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
            }
        })
    }
}
