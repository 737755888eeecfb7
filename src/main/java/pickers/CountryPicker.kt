package pickers

import android.content.Context
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import utils.Country

/** A dialog listing countries; the one tapped goes to [onPicked]. */
object CountryPicker {
    fun show(
        fragmentManager: FragmentManager,
        context: Context,
        @StringRes title: Int,
        countries: List<Country>,
        onPicked: (Country) -> Unit
    ) {
        AlertDialog.Builder(context)
            .setTitle(title)
            .setItems(countries.map { it.getDisplayName(context, true) }.toTypedArray()) { _, which -> onPicked(countries[which]) }
            .show()
    }
}
