package com.gartalor.base.data.model.venue

import android.os.Parcel
import android.os.Parcelable
import hours.HoursForm
import visit.HoursDisplayMode
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId
import java.io.Serializable
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

/** A venue (site): names, address, hours, pricing and feature flags, as the server sends it. */
data class SiteInfo(
    val siteId: Int = 0,
    val name: String = "",
    val displayName: String? = null,
    val state: String = "",
    val street: String = "",
    val city: String = "",
    val postalCode: String = "",
    val phone: String = "",
    val formattedNumber: String = "",
    val timeZoneId: String = "UTC",
    val countryCode: String? = null,
    val currencyCode: String? = null,
    val isLyftEnabled: Boolean = false,
    val comingSoon: Boolean = false,
    val hours: List<BusinessHours> = emptyList(),
    val holidayHours: List<HolidayHours> = emptyList(),
    val pricing: Pricing? = null,
    val membershipFeeLocalized: LocalizedPrice? = null,
    val heroDiscountTitle: String? = null,
    val heroDiscountText: String? = null,
    val promoDiscountTitle: String? = null,
    val promoDiscountText: String? = null,
    val sections: List<VenueSection> = emptyList(),
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val waitTimesDisabled: Boolean = false,
    val waitListEnabled: Boolean = true,
    val foodLinks: List<FoodLink> = emptyList(),
    val reservationSystem: mf.ReservationSystem = mf.ReservationSystem.HOURLY
) : Serializable, Parcelable {

    /**
     * Throws for an id ZoneId cannot parse; the default "UTC" always parses.
     */
    val zoneId: ZoneId get() = ZoneId.of(timeZoneId)
    val isSiteComingSoon: Boolean get() = comingSoon
    /**
     * Falls back to "US" when the server sends no country.
     */
    val safeCountryCode: String get() = countryCode ?: Locale.US.country
    /**
     * Compares "yyyy-MM-dd" strings, which sort like the dates, so today's holiday is kept.
     */
    val holidayHoursFromToday: List<HolidayHours>
        get() = LocalDate.now(zoneId).toString().let { today -> holidayHours.filter { it.date >= today } }

    /** Whether the waitlist takes parties now: the site is open now in its zone. */
    val isOpenForJtw: Boolean get() = !comingSoon && HoursForm.buildNormalHoursForm(this, HoursDisplayMode.VISIT_CARD).isOpen()

    /** Minutes until the site opens or closes, when that is today; 0 otherwise. */
    fun minutesUntilVenueOpenStateChangesTodayForJtw(): Long =
        HoursForm.buildNormalHoursForm(this, HoursDisplayMode.VISIT_CARD).minutesUntilChangeToday()

    /**
     * The date is ignored; every date gets the site's one system.
     */
    fun reservationSystemForDate(date: LocalDate?) = reservationSystem

    /**
     * Only null falls back; an empty displayName is still used.
     */
    fun displayNameOrName(): String = displayName ?: name

    /**
     * Blank parts keep their separators, e.g. ", ,  " when every part is empty.
     */
    fun getFullAddress(): String = "$street, $city, $state $postalCode"

    /**
     * Falls back to "USD" when no currency is sent.
     */
    fun getSafeCurrencyCode(): String = currencyCode ?: "USD"

    override fun describeContents() = 0

    /**
     * Parcels by Java serialization, so every nested type must stay Serializable.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeSerializable(this)

    companion object CREATOR : Parcelable.Creator<SiteInfo> {
        override fun createFromParcel(source: Parcel) = source.readSerializable() as SiteInfo
        override fun newArray(size: Int) = arrayOfNulls<SiteInfo>(size)
    }
}

/** Opening and closing time ("HH:mm") of one ISO day of week (1 = Monday). */
data class BusinessHours(val day: Int = 1, val open: String = "", val close: String = "") : Serializable

/** Special hours on one date ("yyyy-MM-dd"); no times when the venue is closed that day. */
data class HolidayHours(
    val date: String = "",
    val name: String = "",
    val open: String? = null,
    val close: String? = null
) : Serializable

/** How a venue charges (1 per bay, 2 per game) and its prices per guest type, floor and group of days. */
data class Pricing(val pricingStructure: Int? = null, val guestTypes: List<GuestType>? = null) : Serializable

data class GuestType(val name: String = "", val floors: List<PricingFloor>? = null) : Serializable

data class PricingFloor(val name: String = "", val days: List<PricingDay>? = null) : Serializable

/** The prices of a group of ISO days of week (1 = Monday). */
data class PricingDay(val days: List<Int> = emptyList(), val prices: List<TimePrice> = emptyList()) : Serializable

data class TimePrice(val time: String = "", val price: LocalizedPrice = LocalizedPrice()) : Serializable

data class LocalizedPrice(val amount: Double = 0.0, val currencyCode: String = "USD") : Serializable {
    /** The amount in its currency; [wholeUnits] drops the cents. */
    fun formatPrice(wholeUnits: Boolean): String = NumberFormat.getCurrencyInstance(Locale.US).apply {
        // Always US-formatted; Currency.getInstance throws for an unknown code.
        currency = Currency.getInstance(currencyCode)
        // Rounds rather than cuts: 12.75 shows as "$13", otherwise "$12.75".
        if (wholeUnits) maximumFractionDigits = 0
    }.format(amount)
}

/** One page of the venue screen. */
data class VenueSection(val path: String = "", val title: String = "") : Serializable

/** A food button of a venue: its label and the web page it opens. */
data class FoodLink(val title: String = "", val url: String = "") : Serializable
