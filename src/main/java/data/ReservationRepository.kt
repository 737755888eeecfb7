package data

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow

/** Holds the reservation being booked, shared by the screens and modules of the booking flow. */
@Singleton
class ReservationRepository @Inject constructor() {
    val state = MutableStateFlow(ReservationState())
}
