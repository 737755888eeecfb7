/*
 * Publishes the account flow as resource-wrapped LiveData and picks which site id to use from the
 * account repository.
 */
package com.gartalor.mobile.viewModel.ibm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineDispatcher
import repository.AccountRepository
import repository.AppSettingsRepository
import repository.VenueRepository
import resource.asResourceFlow

class IbmViewModel(
    val appConfig: CoroutineDispatcher,
    val appSettingsRepository: AppSettingsRepository,
    val accountRepository: AccountRepository,
    val venueRepository: VenueRepository
) : ViewModel() {

    /**
     * Each account emission is wrapped by asResourceFlow, and the LiveData collects in
     * viewModelScope's context, so collection ends when the view model is cleared.
     */
    val accountState = accountRepository.accountFlow.asResourceFlow().asLiveData(viewModelScope.coroutineContext)

    // Uses the cached site id when it is positive, otherwise the account's default site id
    fun resolveSiteId(): Int = accountRepository.cachedSiteId!!.takeIf { it > 0 } ?: accountRepository.defaultSiteId()

}
