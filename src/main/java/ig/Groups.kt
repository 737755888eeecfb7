/*
 * Groups two parcelable value types, a reservation's group and a waitlist party, each carried
 * between screens as a Serializable written into a Parcel.
 */
package ig

import android.os.Parcel
import android.os.Parcelable
import org.threeten.bp.LocalDateTime
import java.io.Serializable

/** The groups a details screen shows besides a reservation: a reservation's group and a waitlist party. */
class Groups {
    /**
     * Every field defaults to null, so ReservationGroupInfo() builds an instance with nothing set.
     */
    data class ReservationGroupInfo(val siteId: Int? = null, val groupId: String? = null, val dateTime: LocalDateTime? = null) : Serializable, Parcelable {
        override fun describeContents() = 0
        /**
         * The whole object goes into the Parcel as one Serializable. createFromParcel casts it
         * back, so the writing side and the reading side must both use this class.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeSerializable(this)

        companion object CREATOR : Parcelable.Creator<ReservationGroupInfo> {
            override fun createFromParcel(source: Parcel) = source.readSerializable() as ReservationGroupInfo
            override fun newArray(size: Int) = arrayOfNulls<ReservationGroupInfo>(size)
        }
    }

    /**
     * A waitlist party's site, group, bay-ready window, arrive-by time and duration. Any time left
     * out is null, and the duration is 0.
     */
    data class WaitListGroup(
        val siteId: Int? = null,
        val groupId: String? = null,
        val bayReadyStartTime: LocalDateTime? = null,
        val arriveByTime: LocalDateTime? = null,
        val bayReadyEndTime: LocalDateTime? = null,
        val duration: Int = 0,
    ) : Serializable, Parcelable {
        override fun describeContents() = 0
        override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeSerializable(this)

        companion object CREATOR : Parcelable.Creator<WaitListGroup> {
            override fun createFromParcel(source: Parcel) = source.readSerializable() as WaitListGroup
            override fun newArray(size: Int) = arrayOfNulls<WaitListGroup>(size)
        }
    }
}
