package nk

import android.app.Activity
import android.content.Intent
import android.view.View
import com.gartalor.mobile.view.activity.promo.ScratcherTermsAndConditionsActivity
import promogame.PromoGameInfoResult

/** Opens the game's terms and conditions. */
class TermsAndConditionsClickListener(
    private val activity: Activity,
    private val details: PromoGameInfoResult
) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.startActivity(
            Intent(activity, ScratcherTermsAndConditionsActivity::class.java)
                .putExtra("TERMS_AND_CONDITIONS", details.termsAndConditions)
        )
    }
}
