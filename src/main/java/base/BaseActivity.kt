package base

import android.app.Dialog
import androidx.appcompat.app.AppCompatActivity
import dialog.RequestDialog

/** The app's base activity, which every screen extends under its many imported names. */
open class BaseActivity : AppCompatActivity() {

    /** The dialogs screens open by request code with showDialog(Int): the app's [RequestDialog]s. */
    @Deprecated("Deprecated in Java")
    override fun onCreateDialog(id: Int): Dialog? = RequestDialog.create(this, id)
}
