/*
 * Drives the scratcher reward screen through a chain of requests. The chain fetches the member's
 * promo game, then a PromoGameInfoResult from the intent or the server, then whether promo games
 * are enabled, from a stored setting or the server. fetchPromoResult starts the chain, and
 * getPromoGameInfo and isPromoGameEnabled each pass their result on to the next step. Success data
 * and every failure are posted to LiveData fields for the screen to observe.
 */
package com.gartalor.mobile.viewModel.promo

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import commerce.PromoRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import errors.CheckError
import h8.QueryRequest
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import promogame.PromoGameInfo
import promogame.PromoGameInfoResult
import promorequest.PromoGameInfoRequest
import account.AccountRepository
import repository.AppSettingsRepository
import resource.Resource
import resource.Resource.Status
import settingscallback.GamesEnabledCallback
import settingsrequest.GamesEnabledRequest
import settingsresponse.GamesEnabledResponse

@HiltViewModel
class ScratcherRewardsViewModel @Inject constructor(
    val dispatcher: CoroutineDispatcher,
    val accountRepository: AccountRepository,
    val promoRepository: PromoRepository,
    val appSettingsRepository: AppSettingsRepository
) : ViewModel() {
    /**
     * Written with postValue from background coroutines, so observers receive values on the main
     * thread.
     */
    val promoGameInfo = MutableLiveData<PromoGameInfo>()
    val rewardResult = MutableLiveData<ScratcherEventPackage>()
    val errorEvent = MutableLiveData<CheckError>()

    /** Fetches the member's game when the screen was not handed one, then goes on with its details. */
    fun fetchPromoResult(intent: Intent) {
        // Runs the getPromoGame query in the caller's context, not inside viewModelScope.
        val result = promoRepository.client
            .execute(QueryRequest("getPromoGame", true), PromoGameInfo::class.java, true)
            .execute()
        // Any status other than SUCCESS is posted to errorEvent.
        if (result.status == Status.SUCCESS) {
            // postValue delivers later, so the same data is passed straight to the next step
            // instead of being read back from promoGameInfo.
            promoGameInfo.postValue(result.data!!)
            getPromoGameInfo(intent, result.data)
        } else {
            errorEvent.postValue(result.error)
        }
    }

    /**
     * A result placed in the intent under get_promo_game_info_result skips the network request.
     * Without one, the request runs in viewModelScope on the injected dispatcher.
     */
    fun getPromoGameInfo(intent: Intent, promoGameInfo: PromoGameInfo) {
        val promoGameInfoResult = intent.getParcelableExtra<PromoGameInfoResult>("get_promo_game_info_result")
        if (promoGameInfoResult == null) {
            viewModelScope.launch(dispatcher) {
                val result = promoRepository.client
                    .execute(PromoGameInfoRequest(), PromoGameInfoResult::class.java, true)
                    .execute()
                // Only SUCCESS and ERROR are handled. Any other status posts nothing.
                if (result.status == Status.SUCCESS) {
                    isPromoGameEnabled(result.data!!, promoGameInfo)
                } else if (result.status == Status.ERROR) {
                    errorEvent.postValue(result.error)
                }
            }
        } else {
            isPromoGameEnabled(promoGameInfoResult, promoGameInfo)
        }
    }

    /**
     * Results from either source land in a local LiveData, and one collector turns them into a
     * reward package or an error.
     */
    fun isPromoGameEnabled(result: PromoGameInfoResult, promoGameInfo: PromoGameInfo) {
        viewModelScope.launch(dispatcher) {
            val liveData = MutableLiveData<Resource<Boolean>>()
            // The default of -1 marks the setting as not yet stored. A stored 0 gives
            // success(false), and 1 gives success(true).
            val gamesEnabled = appSettingsRepository.preferences.run { sharedPreferences.getInt("promoGamesEnabled", -1) }
            if (gamesEnabled >= 0) {
                // Already know whether games are enabled
                liveData.postValue(Resource.success(gamesEnabled != 0))
            } else {
                // Call api to check whether games are enabled
                appSettingsRepository.client
                    .execute(GamesEnabledRequest(), GamesEnabledResponse::class.java, false)
                    .subscribe(GamesEnabledCallback(appSettingsRepository, liveData))
            }
            // collect does not return on its own, so any later value the callback posts to this
            // LiveData is handled again until viewModelScope is cancelled.
            liveData.asFlow().collect {
                if (it.status == Status.SUCCESS) {
                    // Posted whenever the status is SUCCESS, whether the Boolean is true or false.
                    rewardResult.postValue(ScratcherEventPackage(result, promoGameInfo))
                } else if (it.status == Status.ERROR) {
                    errorEvent.postValue(it.error!!)
                }
            }
        }
    }
}
