package com.gartalor.mobile.viewModel.promo

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import commerce.PromoRepository
import errors.CheckError
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import promogame.PromoGameInfo
import promogame.PromoGameInfoResult
import promorequest.PromoGameInfoRequest
import repository.AccountRepository
import repository.AppSettingsRepository
import resource.Resource
import resource.Status
import scratcher.PromoReward
import settingscallback.GamesEnabledCallback
import settingsrequest.GamesEnabledRequest
import settingsresponse.GamesEnabledResponse

class ScratcherRewardsViewModel(
    val appConfig: CoroutineDispatcher,
    val accountRepository: AccountRepository,
    val promoRepository: PromoRepository,
    val appSettingsRepository: AppSettingsRepository
) : ViewModel() {
    val promoGameInfo = MutableLiveData<PromoGameInfo>()
    val rewardResult = MutableLiveData<PromoReward>()
    val errorEvent = MutableLiveData<CheckError>()

    fun getPromoGameInfo(intent: Intent, promoGameInfo: PromoGameInfo) {
        // A result passed in the intent skips the network request and goes straight to the enabled
        // check.
        val promoGameInfoResult = intent.getParcelableExtra<PromoGameInfoResult>("get_promo_game_info_result")
        if (promoGameInfoResult == null) {
            // The request is executed synchronously, so it runs on the injected dispatcher rather
            // than the main thread.
            viewModelScope.launch(appConfig) {
                val result = promoRepository.client
                    .newCall(PromoGameInfoRequest(), PromoGameInfoResult::class.java, true)
                    .execute()
                // Statuses other than success or error post nothing.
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
     * Posts the reward only after learning whether promo games are enabled; success is treated the
     * same whether games are enabled or not.
     */
    fun isPromoGameEnabled(result: PromoGameInfoResult, promoGameInfo: PromoGameInfo) {
        viewModelScope.launch(appConfig) {
            val liveData = MutableLiveData<Resource<Boolean>>()
            // A stored value of -1 means the setting was never saved; zero means disabled and any
            // other non-negative value means enabled.
            val gamesEnabled = appSettingsRepository.preferences.run { sharedPreferences.getInt("promoGamesEnabled", -1) }
            if (gamesEnabled >= 0) {
                // Already know whether games are enabled
                liveData.postValue(Resource.success(gamesEnabled != 0))
            } else {
                // Call api to check whether games are enabled
                appSettingsRepository.client
                    .newCall(GamesEnabledRequest(), GamesEnabledResponse::class.java, false)
                    .enqueue(GamesEnabledCallback(appSettingsRepository, liveData))
            }
            // Collection keeps running until the view model scope is cancelled, so every later
            // emission posts again.
            liveData.asFlow().collect {
                if (it.status == Status.SUCCESS) {
                    rewardResult.postValue(PromoReward(result, promoGameInfo))
                } else if (it.status == Status.ERROR) {
                    // Throws if an error resource carries no error.
                    errorEvent.postValue(it.error!!)
                }
            }
        }
    }
}
