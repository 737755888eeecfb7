package commerce

import a8.ApiClient
import javax.inject.Inject

/** The promo games' server calls. */
class PromoRepository @Inject constructor(val client: ApiClient)
