/*
 * Passes each change in the notes field to the player-info view model once the edit is applied;
 * the other two callbacks do nothing.
 */
package ui

import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.ViewModelProvider
import com.gartalor.mobile.view.fragment.reservation.module.ReservationPlayerInfoFragment
import com.gartalor.mobile.view.fragment.reservation.module.ReservationPlayerInfoViewModel

/** What the guest types in the player-info notes becomes the reservation's notes. */
class NotesTextWatcher(private val fragment: ReservationPlayerInfoFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        // The provider is scoped to the fragment, so each keystroke reaches the same view model
        // instance that other lookups on the fragment get, and the full text is sent each time.
        ViewModelProvider(fragment)[ReservationPlayerInfoViewModel::class.java].updateNotes(s.toString())
    }
}
