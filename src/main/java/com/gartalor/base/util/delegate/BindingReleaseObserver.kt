/*
 * Nulls a view-binding delegate's cached binding when the observed view lifecycle is destroyed, so
 * the next read rebuilds it.
 */
package com.gartalor.base.util.delegate

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding

class BindingReleaseObserver<T : ViewBinding>(private val delegate: FragmentViewBindingDelegate<T>) :
	DefaultLifecycleObserver {
	override fun onDestroy(owner: LifecycleOwner) {
		delegate.binding = null
	}
}
