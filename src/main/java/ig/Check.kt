/*
 * Holds a bay's open check: its metadata, the items ordered, the payments made and any other
 * payments applied to the total. The whole object passes through a Parcel as one serialized value.
 */
package ig

import android.os.Parcel
import android.os.Parcelable
import org.threeten.bp.LocalDateTime
import java.io.Serializable
import price.Price

data class Check(
    val checkMetadata: CheckMetadata,
    val items: List<CheckItem>,
    val payments: List<CheckPayment>,
    val otherPaymentsAppliedToTotal: Price
) : Serializable, Parcelable {
    override fun describeContents() = 0

    /**
     * Written as a single Serializable, which createFromParcel reads back and casts, so every
     * nested value must be serializable.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeSerializable(this)

    companion object CREATOR : Parcelable.Creator<Check> {
        override fun createFromParcel(source: Parcel) = source.readSerializable() as Check
        override fun newArray(size: Int) = arrayOfNulls<Check>(size)
    }
}

data class CheckMetadata(val checkId: String, val bay: Int, private val opened: String) : Serializable {
    /**
     * Parsed again on every read from the stored text, which must be an ISO local date-time.
     */
    val timeOpened: LocalDateTime get() = LocalDateTime.parse(opened)

    fun bayAsString() = bay.toString()
}

data class CheckItem(val name: String, val price: Price) : Serializable

data class CheckPayment(val description: String, val amountPaid: Price) : Serializable
