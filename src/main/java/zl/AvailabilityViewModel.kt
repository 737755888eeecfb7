package zl

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gartalor.base.data.model.venue.SiteInfo
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import org.threeten.bp.LocalDate
import repository.WalkInRepository
import resource.Resource
import search.SuggestedTimesArgs
import suggestedtimes.SuggestedTimesList

/** The availability screen's times: those a site has free for a party on a day, as last asked for. */
@HiltViewModel
class AvailabilityViewModel @Inject constructor(private val repository: WalkInRepository) : ViewModel() {
    val quickReservations = MutableLiveData<Resource<SuggestedTimesList>>()

    fun refreshQuickReservations(players: Int, site: SiteInfo, date: LocalDate) {
        // Each value the repository's flow emits replaces quickReservations in turn; collecting
        // stops when viewModelScope is cleared.
        viewModelScope.launch {
            // Only siteId is taken from the site.
            repository.getSuggestedTimes(SuggestedTimesArgs(site.siteId, date, players)).collect { quickReservations.value = it }
        }
    }
}
