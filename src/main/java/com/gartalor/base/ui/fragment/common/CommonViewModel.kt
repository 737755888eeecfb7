package com.gartalor.base.ui.fragment.common

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** A screen's input error message and its loading state, for the screen and its fragments. */
class CommonViewModel : ViewModel() {
    private val error = MutableLiveData<String>()
    private val loading = MutableLiveData<Boolean>()

    val errorMessage: LiveData<String> = error
    val isLoading: LiveData<Boolean> = loading

    fun showError(message: String) {
        // The value is set directly, which LiveData allows only on the main thread.
        error.value = message
    }

    /**
     * Builds a CommonViewModel whatever modelClass asks for, so the cast holds only for that
     * class.
     */
    class Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = CommonViewModel() as T
    }
}
