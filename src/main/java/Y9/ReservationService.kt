package Y9

import a8.ApiClient
import javax.inject.Inject

/** The member's reservation requests go through [apiClient]. */
class ReservationService @Inject constructor(@JvmField val apiClient: ApiClient)
