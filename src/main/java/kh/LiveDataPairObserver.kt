package kh

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/** Observes [liveData] for its first value only, and hands that value to [handler]. */
class LiveDataPairObserver<T>(private val liveData: LiveData<T>, private val handler: (T) -> Unit) : Observer<T> {
    override fun onChanged(value: T) {
        // Removed before the handler runs, so a value set from inside the handler is not delivered
        // again.
        liveData.removeObserver(this)
        handler(value)
    }
}
