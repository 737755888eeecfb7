package pk

import androidx.core.view.isVisible
import com.gartalor.base.data.model.settings.AppSettings
import com.gartalor.mobile.view.activity.reservation.ReservationUserInfoActivity
import resource.Resource

/** The guest-details form offers the offer-emails switch only when the app's settings say offer emails are on. */
class AppSettingsCallback(private val activity: ReservationUserInfoActivity) : (Resource<AppSettings>) -> Unit {
    override fun invoke(result: Resource<AppSettings>) {
        activity.binding.switchOffersEmail.isVisible = result.data?.emailOffersEnabled == true
    }
}
