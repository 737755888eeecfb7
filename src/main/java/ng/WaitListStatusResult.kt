package ng

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/** A party's place on a site's waitlist: how many parties are ahead and the wait that gives (extra "GetWaitListStatusResult"). */
data class WaitListStatusResult(
    val siteId: Int = 0,
    val siteName: String = "",
    val partyId: String = "",
    val partySize: Int = 0,
    val partiesAhead: Int = 0,
    val waitMinutes: Int = 0,
    val inBay: Boolean? = null
) : Parcelable {
    /** The place a join gave. */
    constructor(join: JoinWaitlistResult) :
        this(join.siteId, join.siteName, join.partyId, join.partySize, join.partiesAhead, join.waitMinutes, join.inBay)

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    companion object CREATOR : Parcelable.Creator<WaitListStatusResult> {
        override fun createFromParcel(source: Parcel): WaitListStatusResult = Gson().fromJson(source.readString(), WaitListStatusResult::class.java)
        override fun newArray(size: Int) = arrayOfNulls<WaitListStatusResult>(size)
    }
}
