package pl

import android.app.Activity
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import data.ReservationRepository
import data.ReservationState

/** Ends a booking in progress: the reservation being booked is dropped and the booking screen closes. */
object ReservationCleanup {
    /**
     * An entry point because this object is not injected; it reaches the singleton repository
     * through the application.
     */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface Repositories {
        fun reservationRepository(): ReservationRepository
    }

    fun start(activity: Activity) {
        // The state is reset before the screen closes, so the next booking starts from a fresh
        // ReservationState.
        EntryPointAccessors.fromApplication(activity, Repositories::class.java).reservationRepository().state.value = ReservationState()
        activity.finish()
    }
}
