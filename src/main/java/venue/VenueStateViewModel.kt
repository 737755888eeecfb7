package venue

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.gartalor.base.data.model.venue.SiteInfo

/** The venue header's state: the site it follows (nothing in the app posts one yet). */
class VenueStateViewModel : ViewModel() {
    /**
     * It is exposed read-only, and it holds no value until one is posted to it.
     */
    val siteInfo: LiveData<SiteInfo> = MutableLiveData()
}
