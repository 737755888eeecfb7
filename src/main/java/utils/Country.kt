package utils

import android.content.Context
import java.util.Locale

/** The countries a billing address can be in, by ISO code. */
enum class Country(val code: String) {
    US("US"), CA("CA"), GB("GB"), AU("AU");

    /** The country's name in the device's language, after its flag when [withFlag]. */
    fun getDisplayName(context: Context, withFlag: Boolean): String {
        // An empty language with the country code gives the country's name in the configuration's
        // first locale.
        val name = Locale("", code).getDisplayCountry(context.resources.configuration.locales[0])
        if (!withFlag) return name
        // Each letter maps to a regional indicator: "US" becomes 0x1F1E6+20 and 0x1F1E6+18, and
        // the pair renders as the flag.
        val flag = code.map { String(Character.toChars(0x1F1E6 + (it - 'A'))) }.joinToString("")
        return "$flag $name"
    }
}
