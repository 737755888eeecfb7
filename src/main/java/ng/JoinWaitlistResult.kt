package ng

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/** The answer to joining a waitlist: the party's place, and the popup texts for a Platinum or another member. */
data class JoinWaitlistResult(
    val siteId: Int = 0,
    val siteName: String = "",
    val partyId: String = "",
    val partySize: Int = 0,
    val partiesAhead: Int = 0,
    val waitMinutes: Int = 0,
    val inBay: Boolean? = null,
    val platinumTimeSavedHTML: String? = null,
    val lifetimeMemberPopupHTML: String? = null
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    companion object CREATOR : Parcelable.Creator<JoinWaitlistResult> {
        override fun createFromParcel(source: Parcel): JoinWaitlistResult = Gson().fromJson(source.readString(), JoinWaitlistResult::class.java)
        override fun newArray(size: Int) = arrayOfNulls<JoinWaitlistResult>(size)
    }
}
