package foodmenu

import androidx.lifecycle.ViewModel

/** The food screen's own view model (it keeps nothing yet; the screen reads the reservation being booked). */
class ReservationFoodViewModel : ViewModel()
