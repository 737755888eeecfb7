package base

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.SpannableStringBuilder
import androidx.appcompat.app.AppCompatActivity
import dialog.RequestDialog

/** The app's base activity, which every screen extends under its many imported names. */
open class BaseActivity : AppCompatActivity() {

    /** The dialogs screens open by request code with showDialog(Int): the app's [RequestDialog]s. */
    @Deprecated("Deprecated in Java")
    override fun onCreateDialog(id: Int): Dialog? = RequestDialog.create(this, id)

    /** This screen as a Context (for intents built in its extensions). */
    fun context(): Context = this

    /** The "Contact Us" link of a text: opens the contact-us screen. */
    fun SpannableStringBuilder.applyContactUs() {
        startActivity(Intent().setClassName(this@BaseActivity, "com.gartalor.base.ui.activities.ContactUsActivity"))
    }
}
