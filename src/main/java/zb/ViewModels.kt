package zb

import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import qb.DeepLinkManager
import W9.FeedRepository
import Y9.ReservationService

/** The main screen's promo feeds. */
@HiltViewModel
class FeedViewModel @Inject constructor(@JvmField val feedRepository: FeedRepository) : ViewModel()

/** The main screen's deep links. */
class NavigationViewModel @Inject constructor(@JvmField val deepLinkManager: DeepLinkManager) : ViewModel()

/** The member's reservations. */
class ReservationManager @Inject constructor(@JvmField val reservationService: ReservationService)
