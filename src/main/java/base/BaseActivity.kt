package base

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.SpannableStringBuilder
import androidx.appcompat.app.AppCompatActivity
import com.gartalor.mobile.view.activity.reservation.DialogDetails
import dialog.RequestDialog
import fh.ConfirmationDialog

/** The app's base activity, which every screen extends under its many imported names. */
open class BaseActivity : AppCompatActivity() {

    /** The dialogs screens open by request code with showDialog(Int): the app's [RequestDialog]s. */
    @Deprecated("Deprecated in Java")
    override fun onCreateDialog(id: Int): Dialog? = RequestDialog.create(this, id)

    /** Set before onCreate: the screen slides in from the bottom as it opens. */
    var applyBottomSlidingTransition = false
        set(value) {
            // Setting false keeps the value and does not undo an earlier transition.
            field = value
            // Must run before the window animates in, which is why it is set before onCreate.
            if (value) overridePendingTransition(com.gartalor.mobile.R.anim.slide_in_bottom, 0)
        }

    /** This screen as a Context (for intents built in its extensions). */
    fun context(): Context = this

    /** The "Contact Us" link of a text: opens the contact-us screen. */
    fun SpannableStringBuilder.applyContactUs() {
        // Opens the contact-us screen from this activity.
        startActivity(Intent(this@BaseActivity, com.gartalor.base.ui.activities.ContactUsActivity::class.java))
    }

    /** Ends this step of a flow: the screen closes and the flow goes on from the one below. */
    fun done() = finish()

    /** Colours the status bar [color], with dark icons when [lightBackground]. */
    fun setColorStatusBar(@androidx.annotation.ColorRes color: Int, lightBackground: Boolean) {
        // The colour resource is resolved against this activity's theme.
        window.statusBarColor = androidx.core.content.ContextCompat.getColor(this, color)
        // Light status bars mean dark icons, for light colours.
        androidx.core.view.WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = lightBackground
    }

    /** Shows the confirmation dialog [details] describes over [activity]. */
    fun showDialog(activity: Activity, details: DialogDetails) = ConfirmationDialog.show(activity, details)
}
