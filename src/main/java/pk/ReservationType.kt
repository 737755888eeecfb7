/*
 * Passes one of three constants through a Parcel as its ordinal alone, which the companion creator
 * maps back to the constant.
 */
package pk

import android.os.Parcel
import android.os.Parcelable

/** What the reservation details screen shows (extra "reservationType"). */
enum class ReservationType : Parcelable {
    Reservation, ReservationGroupInfo, WaitList;

    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(ordinal)

    companion object CREATOR : Parcelable.Creator<ReservationType> {
        // Looks the constant up by position, so reordering the constants changes what a written
        // int means; an int outside 0..2 throws.
        override fun createFromParcel(source: Parcel) = values()[source.readInt()]
        override fun newArray(size: Int) = arrayOfNulls<ReservationType>(size)
    }
}
