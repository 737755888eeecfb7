package pk

import android.app.Activity
import android.content.Intent
import android.telephony.PhoneNumberUtils
import android.util.Patterns
import android.view.View
import com.gartalor.base.data.model.venue.SiteInfo
import com.gartalor.mobile.R
import com.gartalor.mobile.view.activity.reservation.ReservationUserInfoActivity

/**
 * The guest-details form's buttons by [action]: 0 is Save. Each empty or invalid field shows its error (the phone
 * must be a number of the site's country, or a full international one); when all are valid the details are kept for
 * the reservation and the form closes with them ("UserInfoForm").
 */
class UserInfoClickListener(private val action: Int, private val activity: ReservationUserInfoActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (action != 0) return
        // The screen must be started with a "SiteInfo" extra; without one this throws.
        val site = activity.intent.getParcelableExtra<SiteInfo>("SiteInfo")!!
        with(activity.binding) {
            val firstName = tilFirstNameInput.text.toString().trim()
            val lastName = tilLastNameInput.text.toString().trim()
            // formatNumberToE164 returns null for a number it cannot read as one of the site's
            // country or as a full international one; that null becomes the phone error.
            val phone = PhoneNumberUtils.formatNumberToE164(tilPhoneNumberInput.text.toString(), site.safeCountryCode)
            val email = tilEmailInput.text.toString().trim()
            // Every field's error is set or cleared before the check below, so one tap shows all
            // of the form's problems together.
            tilFirstName.error = if (firstName.isEmpty()) activity.getString(R.string.user_info_first_name_error) else null
            tilLastName.error = if (lastName.isEmpty()) activity.getString(R.string.user_info_last_name_error) else null
            tilPhoneNumber.error = if (phone == null) activity.getString(R.string.user_info_phone_error) else null
            tilEmail.error = if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) activity.getString(R.string.user_info_email_error) else null
            if (listOf(tilFirstName, tilLastName, tilPhoneNumber, tilEmail).any { it.error != null }) return

            // Offers are opted into only when the switch is both shown and checked; a hidden
            // switch gives false even if checked.
            val form = activity.userInfoForm.copy(
                userInfo = activity.userInfoForm.userInfo.copy(
                    firstName = firstName,
                    lastName = lastName,
                    email = email,
                    phoneE164 = phone,
                    receiveOffers = switchOffersEmail.isShown && switchOffersEmail.isChecked
                )
            )
            // The details are saved before the result is set and the screen finishes.
            activity.reservationViewModel.saveUserInfo(form, site)
            activity.setResult(Activity.RESULT_OK, Intent().putExtra("UserInfoForm", form))
            activity.finish()
        }
    }
}
