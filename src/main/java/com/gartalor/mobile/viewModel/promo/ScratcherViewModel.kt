/*
 * Lets a screen signal a scratch by posting a ScratcherEvent to eventLiveData.
 */
package com.gartalor.mobile.viewModel.promo

import analytics.AnalyticsTracker
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import scratcher.ScratcherEvent

class ScratcherViewModel(val repository: AnalyticsTracker) : ViewModel() {
    val eventLiveData = MutableLiveData<ScratcherEvent>()

    fun emitScratchEvent() {
        // postValue may be called from any thread. Calls made before delivery collapse into one
        // observed event.
        eventLiveData.postValue(ScratcherEvent(6, null))
    }
}
