package bundles

import android.os.Parcel
import android.os.Parcelable

/**
 * A prepaid bundle being redeemed for a reservation (extra "RedeemBundleDto"). The identity screens only pass it on
 * or clear it; its contents join with the bundle screens.
 */
class RedeemBundleDto : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = Unit

    companion object CREATOR : Parcelable.Creator<RedeemBundleDto> {
        override fun createFromParcel(source: Parcel) = RedeemBundleDto()
        override fun newArray(size: Int) = arrayOfNulls<RedeemBundleDto>(size)
    }
}
