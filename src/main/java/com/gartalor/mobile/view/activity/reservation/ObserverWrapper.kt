/*
 * Wraps a plain function over Resource values as a LiveData Observer and forwards each change to
 * it. Equality and hash code follow the wrapped function, not the wrapper object.
 */
package com.gartalor.mobile.view.activity.reservation

import androidx.lifecycle.Observer
import resource.Resource
import kotlin.jvm.internal.FunctionAdapter

internal class ObserverWrapper(
    private val function: (Resource<*>) -> Unit
) : Observer<Resource<*>>, FunctionAdapter {
    override fun onChanged(value: Resource<*>) {
        function.invoke(value)
    }

    override fun equals(other: Any?): Boolean {
        var matches = false
        // Any Observer that also exposes a function delegate matches if it wraps an equal
        // function, not only another ObserverWrapper.
        if (other is Observer<*> && other is FunctionAdapter) {
            matches = function == other.functionDelegate
        }
        return matches
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }

    override fun getFunctionDelegate(): Function<*> = function
}
