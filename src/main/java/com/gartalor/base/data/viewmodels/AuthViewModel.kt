/*
 * Delivers verification results to callbacks only while a lifecycle owner sits between its
 * onCreate and onDestroy. The view model observes the owner's lifecycle: onCreate sets the shared
 * active flag and onDestroy clears it. postVerifyResult reads the flag both before and after
 * switching to the main dispatcher.
 */
package com.gartalor.base.data.viewmodels

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import auth.AuthRepository

import errors.AppError

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import model.VerifyEntry

import result.Box
import result.BoxState

import scope.ViewModelScopes

class AuthViewModel(val dispatcher: CoroutineDispatcher, val repository: AuthRepository) :
    ViewModel(),
    DefaultLifecycleObserver {

    val state = BoxState()

    val active = AtomicBoolean(false)

    val destroyedEvent = MutableLiveData<Boolean>()
    /**
     * Same object as destroyedEvent, exposed under a second name.
     */
    val destroyed: MutableLiveData<Boolean> = destroyedEvent

    override fun onCreate(owner: LifecycleOwner) = active.set(true)

    // Hands the result to the callback on the main thread, only while the owner is active
    fun <T> postVerifyResult(
        callback: (T) -> Unit,
        result: Box<List<VerifyEntry>, AppError>
    ) {
        if (active.get()) {
            ViewModelScopes.of(this).launch(Dispatchers.Main) {
                // Rechecked because onDestroy may run between the launch and the dispatch, and a
                // late result is then dropped.
                if (active.get()) callback(result as T)
            }
        }
    }

    override fun onStart(owner: LifecycleOwner) {}

    override fun onResume(owner: LifecycleOwner) {}

    override fun onPause(owner: LifecycleOwner) {}

    override fun onStop(owner: LifecycleOwner) {}

    override fun onDestroy(owner: LifecycleOwner) {
        active.set(false)
        destroyedEvent.i(true)
        destroyedEvent.k(false)
    }
}
