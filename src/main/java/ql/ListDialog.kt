package ql

import android.content.Intent
import androidx.fragment.app.FragmentManager
import com.gartalor.mobile.R
import fh.ConfirmationDialog
import kf.AddPlayersEventListener

/** The ways to add players; sharing sends the invitation through an app the player picks. */
object ListDialog {
    fun show(fm: FragmentManager, listener: AddPlayersEventListener) = ConfirmationDialog.ActionDialog().apply {
        build = { dialog ->
            dialog.setTitle(R.string.add_players).setItems(arrayOf(dialog.context.getString(R.string.share_invite))) { _, _ ->
                val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, listener.message)
                // A null title leaves the chooser's heading to the system; any app that takes
                // plain text can be picked.
                dialog.context.startActivity(Intent.createChooser(send, null))
            }
        }
    }.show(fm, "ListDialog")
}
