/*
 * Loads suggested times for the navigation arguments and publishes them to the UI. The assisted
 * factory passes in the Bundle at creation, and injection supplies the dispatcher and repository.
 * Init launches the load on the given dispatcher. If the Bundle does not convert to arguments,
 * nothing loads and suggestedTimes is never set.
 */
package com.gartalor.mobile.viewModel.reservation

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import base.BaseViewModel
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import repository.WalkInRepository
import search.SuggestedTimesArgs
import suggestedtimes.SuggestedTimesList

class ReservationSuggestedTimesViewModel @AssistedInject constructor(
    dispatcher: CoroutineDispatcher,
    val repository: WalkInRepository,
    @Assisted navArgs: Bundle
) : BaseViewModel() {

    /**
     * This is assigned only after the arguments parse. Reading it before then, or after a failed
     * parse, throws UninitializedPropertyAccessException.
     */
    lateinit var suggestedTimes: SuggestedTimesArgs

    val mutableTimes = MutableLiveData<SuggestedTimesList>()
    val times = mutableTimes as LiveData<SuggestedTimesList>

    init {
        viewModelScope.launch(dispatcher) {
            navArgs.toSuggestedTimesArgs()?.let { args ->
                suggestedTimes = args
                // postValue is needed because this runs on the injected dispatcher. If several
                // values arrive before the main thread runs, only the last one is delivered.
                repository.getSuggestedTimes(args).collectLatest { resource ->
                    mutableTimes.postValue(resource.data)
                }
            }
        }
    }

    @AssistedFactory
    interface ViewModelFactory {

        fun create(navArgs: Bundle): ReservationSuggestedTimesViewModel
    }
}
