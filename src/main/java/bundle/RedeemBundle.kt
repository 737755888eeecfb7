/*
 * Models a redeemable bundle that moves between screens both as Serializable and as Parcelable.
 * The parcel form writes the whole object as one serialized value.
 */
package bundle

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/** A bundle (prepaid credits) a booking can redeem (extra "RedeemBundle"). */
data class RedeemBundle(val bundleId: String = "", val bundleDetails: BundleDetails = BundleDetails()) : Serializable, Parcelable {
    /** Whether the booking redeems its bundle. */
    enum class RedeemState { IsRedeeming, IsNotRedeeming }

    /**
     * Must stay Serializable, because the parent's parcel form serializes these details along with
     * the bundle id.
     */
    data class BundleDetails(
        val name: String = "",
        val bundleType: BundleType? = null,
        val creditsRemaining: Int = 0,
        val termsAndConditionsUrl: String = "",
    ) : Serializable

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeSerializable(this)

    companion object CREATOR : Parcelable.Creator<RedeemBundle> {
        // Reads back what writeToParcel wrote; the cast throws if the parcel holds another type.
        override fun createFromParcel(source: Parcel) = source.readSerializable() as RedeemBundle
        override fun newArray(size: Int) = arrayOfNulls<RedeemBundle>(size)
    }
}
