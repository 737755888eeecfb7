package viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.gartalor.mobile.R
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import data.ReservationRepository
import data.ReservationState
import java.util.Locale
import javax.inject.Inject
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter

/** The reservation header card's values, from the reservation being booked (its site, chosen time and players). */
@HiltViewModel
class ReservationHeaderViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    repository: ReservationRepository
) : ViewModel() {
    /**
     * Every value below maps this one LiveData. The flow is collected only while one of them is
     * observed.
     */
    private val state: LiveData<ReservationState> = repository.state.asLiveData(viewModelScope.coroutineContext)

    /** The info icon. */
    val infoIcon: LiveData<Int> = state.map { R.drawable.ic_reservation_info }

    /** The title: the option the chosen time books. */
    val title: LiveData<CharSequence> = state.map { it.selectedTime?.optionName ?: context.getString(R.string.reservation_header_title) }

    /** The summary: how many players. */
    val summary: LiveData<CharSequence> = state.map { context.resources.getQuantityString(R.plurals.reservation_header_players, it.players, it.players) }

    /** The site's state. */
    val siteState: LiveData<CharSequence> = state.map { it.reservationSiteInfo?.state.orEmpty() }

    /** The info icon shows once a time is chosen. */
    val isInfoVisible: LiveData<Boolean> = state.map { it.selectedTime != null }

    /** The site's name. */
    val siteName: LiveData<CharSequence> = state.map { it.reservationSiteInfo?.displayNameOrName().orEmpty() }

    /** How long the chosen time is, as "1 hour 30 min". */
    val duration: LiveData<CharSequence> = state.map { current ->
        val minutes = current.selectedTime?.durationMinutes ?: 0
        // 90 minutes gives the hours text for 1 and the minutes text for 30, 60 gives only hours,
        // and no chosen time gives an empty string.
        listOfNotNull(
            (minutes / 60).takeIf { it > 0 }?.let { context.resources.getQuantityString(R.plurals.reservation_header_hours, it, it) },
            (minutes % 60).takeIf { it > 0 }?.let { context.getString(R.string.reservation_header_minutes, it) }
        ).joinToString(" ")
    }

    /** When the chosen time starts, as "Fri, Aug 7 · 7:00 PM". */
    val reservationDate: LiveData<CharSequence> = state.map { current ->
        current.selectedTime?.let {
            // The value is parsed as an ISO local date-time, so a date alone or one with an offset
            // makes parse throw.
            LocalDateTime.parse(it.dateTime).format(DateTimeFormatter.ofPattern("EEE, MMM d · h:mm a", Locale.getDefault()))
        }.orEmpty()
    }

    /** The players line shows once the players are known. */
    val isPlayersVisible: LiveData<Boolean> = state.map { it.players > 0 }
}
