package com.gartalor.base.data.network.result.account

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

/** A member's account as the server sends it (getMemberInfo); also a row of the multiple-membership picker. */
data class MemberInfo(
    val memberId: String = "",
    val firstName: String = "",
    val lastName: String = "",
    val email: String? = null,
    val membershipCategoryName: String? = null,
    val membershipStartDate: Date = Date(0),
    val isStaff: Boolean = false
) : Parcelable {
    /**
     * Always the same value as memberId.
     */
    val venusMemberId: String get() = memberId

    /** Whether cards are kept as this member's payment profile on the server: every member with an account. */
    fun isPaymentProfile(): Boolean = memberId.isNotEmpty()

    override fun describeContents() = 0

    /**
     * Fields go in the order createFromParcel reads them; change both together or the values
     * shift.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(memberId)
        dest.writeString(firstName)
        dest.writeString(lastName)
        dest.writeString(email)
        dest.writeString(membershipCategoryName)
        // The start date travels as epoch milliseconds, and isStaff as 1 or 0.
        dest.writeLong(membershipStartDate.time)
        dest.writeInt(if (isStaff) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<MemberInfo> {
        /**
         * Only email and the category may be null; the other strings are read with !!.
         */
        override fun createFromParcel(source: Parcel) = MemberInfo(
            source.readString()!!, source.readString()!!, source.readString()!!, source.readString(),
            source.readString(), Date(source.readLong()), source.readInt() == 1
        )

        override fun newArray(size: Int) = arrayOfNulls<MemberInfo>(size)
    }
}
