package bundles

import android.os.Parcel
import android.os.Parcelable
import bundle.RedeemBundle

/**
 * A prepaid bundle being redeemed for a reservation (extra "RedeemBundleDto"): whether the booking redeems it. The
 * identity screens only pass it on or clear it.
 */
data class RedeemBundleDto(val redeemState: RedeemBundle.RedeemState = RedeemBundle.RedeemState.IsNotRedeeming) : Parcelable {
    override fun describeContents() = 0

    /**
     * Parcels the ordinal, so reordering RedeemState changes what parcelled values read back as.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(redeemState.ordinal)

    companion object CREATOR : Parcelable.Creator<RedeemBundleDto> {
        // An ordinal outside the enum throws ArrayIndexOutOfBoundsException.
        override fun createFromParcel(source: Parcel) = RedeemBundleDto(RedeemBundle.RedeemState.values()[source.readInt()])
        override fun newArray(size: Int) = arrayOfNulls<RedeemBundleDto>(size)
    }
}
