package S8

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.gartalor.mobile.R
import fh.ConfirmationDialog

/** The texts of an action dialog of a type: 100 asks for the location, 114 puts an accepted poll to the member. */
data class ActionDialogArgs(val title: String, val message: String, val confirmText: String, val otherText: String) {
    companion object {
        @JvmStatic
        fun create(type: Int, activity: Activity, message: String): ActionDialogArgs = when (type) {
            // Only 114 has its own texts; every other type, 100 included, gets the location
            // prompt's texts.
            114 -> ActionDialogArgs(activity.getString(R.string.poll_prompt_title), message,
                activity.getString(R.string.poll_prompt_confirm), activity.getString(R.string.poll_prompt_vote))
            else -> ActionDialogArgs(activity.getString(R.string.location_prompt_title), message,
                activity.getString(R.string.location_prompt_confirm), activity.getString(R.string.location_prompt_not_now))
        }
    }
}

/**
 * A dialog of a type: its confirm button goes to the activity's [ConfirmationDialog.ConfirmListener], its other button
 * to its [VoteListener] (for a poll: to vote on other dates).
 */
class ActionDialogFragment : DialogFragment() {
    /**
     * The host activity implements this; without it, the other button just closes the dialog.
     */
    interface VoteListener {
        fun onVoteRequested(type: Int)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        // The type is handed back to both listeners, so one activity can tell its dialogs apart; a
        // missing type reads as 0.
        val type = args.getInt("type")
        // The listeners are looked up on the activity at click time, so the buttons still reach it
        // after the dialog is recreated.
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getString("title"))
            .setMessage(args.getString("message"))
            .setPositiveButton(args.getString("confirm")) { _, _ -> (activity as? ConfirmationDialog.ConfirmListener)?.onActionConfirmed(type) }
            .setNegativeButton(args.getString("other")) { _, _ -> (activity as? VoteListener)?.onVoteRequested(type) }
            .create()
    }

    companion object {
        /** A dialog of [type] with [args]; [buttons]: 1, the confirm and the other button. */
        fun newInstance(type: Int, args: ActionDialogArgs, buttons: Int) = ActionDialogFragment().apply {
            // Everything goes into the arguments, so the dialog can be rebuilt from them when the
            // system recreates it.
            arguments = bundleOf("type" to type, "title" to args.title, "message" to args.message,
                "confirm" to args.confirmText, "other" to args.otherText, "buttons" to buttons)
        }
    }
}
