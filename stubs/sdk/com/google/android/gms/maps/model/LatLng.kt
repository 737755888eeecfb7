/* Stand-in for Google Maps' LatLng (play-services-maps, not served here). */
package com.google.android.gms.maps.model

/**
 * No clamping or wrapping here, unlike Maps' LatLng.
 */
data class LatLng(@JvmField val latitude: Double, @JvmField val longitude: Double)
