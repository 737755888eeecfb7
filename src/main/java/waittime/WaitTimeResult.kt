package waittime

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/**
 * The wait a party joining a site's waitlist now would have, whether the member may join, and the texts (HTML) the
 * join card shows (extra "get_waittime_result").
 */
data class WaitTimeResult(
    val siteId: Int = 0,
    val waitTime: WaitTime = WaitTime(),
    val canJoinWaitList: Boolean = false,
    val existingReservationToday: Boolean = false,
    val waitListInfo: WaitListInfo? = null,
    val waitlistStatusTitleHTML: String? = null,
    val waitlistStatusHTML: String? = null
) : Parcelable {
    data class WaitTime(val waitTimeMinutes: Int = 0, val partiesAhead: Int = 0)

    data class WaitListInfo(val isWaitListFull: Boolean = false)

    override fun describeContents() = 0

    /**
     * The whole result, nested WaitTime and WaitListInfo included, travels as one Gson JSON
     * string, so createFromParcel must read exactly one string back.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    companion object CREATOR : Parcelable.Creator<WaitTimeResult> {
        // Every property has a default, so a field missing from the JSON keeps its default value.
        override fun createFromParcel(source: Parcel): WaitTimeResult = Gson().fromJson(source.readString(), WaitTimeResult::class.java)
        override fun newArray(size: Int) = arrayOfNulls<WaitTimeResult>(size)
    }
}
