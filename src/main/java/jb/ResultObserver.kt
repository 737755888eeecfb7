package jb

import a8.ApiCallback
import androidx.lifecycle.MutableLiveData
import resource.Resource

/** Hands a server call's result to [result]. */
class ResultObserver<T>(private val result: MutableLiveData<in Resource<T>>) : ApiCallback<T> {
    override fun onResult(result: Resource<T>) {
        // setValue must run on the main thread; a result delivered on another thread throws.
        this.result.value = result
    }
}
