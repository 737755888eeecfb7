package promogame

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import org.threeten.bp.ZonedDateTime
import java.io.Serializable

/** The signed-in member's state in a promo game, as the server sends it (getPromoGame): when the next play is ready. */
data class PromoGameInfo(
    val gameId: Int = 0,
    @SerializedName("readyBy") private val readyByText: String? = null
) : Serializable, Parcelable {

    /** When the member can play next; null or past: now. */
    val readyBy: ZonedDateTime? get() = readyByText?.let { ZonedDateTime.parse(it) }

    override fun describeContents() = 0

    /**
     * The whole object is written with Java serialization, so the class and every field must stay
     * Serializable.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeSerializable(this)

    companion object CREATOR : Parcelable.Creator<PromoGameInfo> {
        // The cast throws if the parcel holds another serialized type.
        override fun createFromParcel(source: Parcel) = source.readSerializable() as PromoGameInfo
        override fun newArray(size: Int) = arrayOfNulls<PromoGameInfo>(size)
    }
}
