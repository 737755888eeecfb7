package checkout

import android.os.Parcel
import android.os.Parcelable
import base.BaseActivity
import model.Purchasable
import rg.AppSettingsViewModel
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton

/** What the checkout screen pays for: a purchase, or a reload of the member's card (extra "checkoutMode"). */
enum class CheckoutMode : Parcelable {
    CHECKOUT, RELOAD;

    override fun describeContents() = 0

    /**
     * Parcels by name, so renaming a constant breaks reading values parcelled before.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(name)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CheckoutMode> {
            // A missing name throws NullPointerException.
            override fun createFromParcel(source: Parcel) = valueOf(source.readString()!!)
            override fun newArray(size: Int) = arrayOfNulls<CheckoutMode>(size)
        }
    }
}

/** The checkout under way: its id on the server (gift cards are added to it), the site and what is bought. */
@Singleton
class CheckoutSession @Inject constructor() {
    /**
     * The session is a singleton, so this state is shared by every checkout screen until start
     * resets it.
     */
    class GiftCardState {
        var appliedGiftCards: List<String>? = null
    }

    var giftCardState = GiftCardState()
    var sessionId: String? = null
    var siteId: Int? = null
    var purchasable: Purchasable? = null

    /**
     * Each start gets a fresh id and drops gift cards applied to the previous checkout.
     */
    fun start(siteId: Int, purchasable: Purchasable) {
        sessionId = UUID.randomUUID().toString()
        this.siteId = siteId
        this.purchasable = purchasable
        giftCardState = GiftCardState()
    }
}

/** The base of the checkout screens: the app settings and the checkout session. */
open class BaseCheckoutActivity : BaseActivity() {
    @Inject lateinit var appSettingsViewModel: AppSettingsViewModel
    @Inject lateinit var currentSession: CheckoutSession

    fun getCheckoutSession() = currentSession
}

/** The booking checkout's configuration (ReservationCheckoutViewModel holds it; nothing in it is read yet). */
class CheckoutConfig @Inject constructor()
