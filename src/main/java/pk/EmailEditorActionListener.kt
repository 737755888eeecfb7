package pk

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.gartalor.mobile.view.activity.reservation.ReservationUserInfoActivity

/** "Done" on the keyboard of the email field, the form's last, saves the form. */
class EmailEditorActionListener(private val activity: ReservationUserInfoActivity) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId != EditorInfo.IME_ACTION_DONE) return false
        activity.binding.buttonSave.performClick()
        return true
    }
}
