package user

import android.telephony.PhoneNumberUtils
import java.io.Serializable
import java.util.Locale

/** A guest's contact details: name, phone (E.164), email and whether they want offers by email. */
data class UserInfo(
    val firstName: String? = null,
    val lastName: String? = null,
    val email: String? = null,
    val phoneE164: String? = null,
    val receiveOffers: Boolean = false
) : Serializable {
    /** The phone as it is written in the device's country (international form for other countries). */
    val formattedPhone: String?
        get() = phoneE164?.let { PhoneNumberUtils.formatNumber(it, Locale.getDefault().country) ?: it }

    /**
     * Joins whichever names are present with a space, so a first name alone gives just that name.
     * The result is null when both are missing or blank.
     */
    fun fullName(): String? = listOfNotNull(firstName, lastName).joinToString(" ").ifBlank { null }
}
