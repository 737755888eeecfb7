package data

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow

/** Holds the reservation being booked, shared by the screens and modules of the booking flow. */
@Singleton
class ReservationRepository @Inject constructor() {
    /**
     * A singleton, so the booking outlives each screen. It holds one booking at a time.
     */
    val state = MutableStateFlow(ReservationState())

    /** The packages screens: the last packages answer, what they show and the redemption store. */
    val packagesState = MutableStateFlow<resource.Resource<PackagesResult>?>(null)
    /**
     * Null until the packages screens first fill it.
     */
    val livePackages = MutableStateFlow<LivePackages?>(null)
    val packagesStore = PackagesStore()
}
