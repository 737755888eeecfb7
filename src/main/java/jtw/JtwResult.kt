package jtw

import android.os.Parcel
import android.os.Parcelable
import ng.JoinWaitlistResult

/** What the join-the-waitlist screen hands back (extra "JTW_RESULT"): the join's answer, null when the user left. */
class JtwResult(val joinWaitlistResult: JoinWaitlistResult?) : Parcelable {
    override fun describeContents() = 0

    /**
     * writeParcelable writes a marker for null, so leaving without joining reads back as null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeParcelable(joinWaitlistResult, flags)

    companion object CREATOR : Parcelable.Creator<JtwResult> {
        // The loader lets the parcel find JoinWaitlistResult's CREATOR.
        @Suppress("DEPRECATION")
        override fun createFromParcel(source: Parcel) = JtwResult(source.readParcelable(JoinWaitlistResult::class.java.classLoader))
        override fun newArray(size: Int) = arrayOfNulls<JtwResult>(size)
    }
}
