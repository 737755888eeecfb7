package repository

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow

/** The promo code applied to the purchase being paid for (null: none). */
@Singleton
class PromoCodeRepository @Inject constructor() {
    /**
     * There is one instance app-wide. Setting null drops the applied code.
     */
    val offerFlow = MutableStateFlow<String?>(null)
}
