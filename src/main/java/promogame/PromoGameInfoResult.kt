package promogame

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/** A promo game's details (getPromoGameInfo): its marketing text, terms and instant prizes. */
data class PromoGameInfoResult(
    val gameId: Int = 0,
    val name: String = "",
    val marketingBlurbHTML: String = "",
    val termsAndConditions: String = "",
    val instantPrizes: List<InstantPrize> = emptyList()
) : Serializable, Parcelable {

    override fun describeContents() = 0

    /**
     * The whole result, prizes included, is written with Java serialization, so InstantPrize has
     * to stay Serializable as well.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeSerializable(this)

    companion object CREATOR : Parcelable.Creator<PromoGameInfoResult> {
        // The cast throws if the parcel holds another serialized type.
        override fun createFromParcel(source: Parcel) = source.readSerializable() as PromoGameInfoResult
        override fun newArray(size: Int) = arrayOfNulls<PromoGameInfoResult>(size)
    }
}

/** A prize the game can be won with, and how many of it are left. */
data class InstantPrize(val name: String = "", val remaining: Int = 0) : Serializable

/** The outcome of one play (revealInstantWinPromoGame): the prize won, if any. */
data class InstantWinReveal(val gameId: Int = 0, val won: Boolean = false, val prizeName: String? = null)
