/*
 * Builds a fragment's view binding lazily on first read and caches it until the fragment's view
 * lifecycle is destroyed. While the fragment is alive, an observer on viewLifecycleOwnerLiveData
 * gives each new view lifecycle a BindingReleaseObserver, which clears the cache so a recreated
 * view gets a fresh binding.
 */
package com.gartalor.base.util.delegate

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.viewbinding.ViewBinding
import kotlin.reflect.KProperty

class FragmentViewBindingDelegate<T : ViewBinding>(
	private val fragment: Fragment,
	private val viewBinder: (View) -> T
) {
	var binding: T? = null

	init {
		// The LiveData observer is added on the fragment's onCreate and removed on its onDestroy,
		// so it lives exactly as long as the fragment.
		fragment.lifecycle.addObserver(object : DefaultLifecycleObserver {
			// Clears the binding whenever the fragment's view lifecycle is destroyed
			private val viewLifecycleOwnerLiveDataObserver = Observer<LifecycleOwner?> { viewLifecycleOwner ->
				viewLifecycleOwner?.lifecycle?.addObserver(BindingReleaseObserver(this@FragmentViewBindingDelegate))
			}

			override fun onDestroy(owner: LifecycleOwner) {
				fragment.viewLifecycleOwnerLiveData.removeObserver(viewLifecycleOwnerLiveDataObserver)
			}

			override fun onCreate(owner: LifecycleOwner) {
				fragment.viewLifecycleOwnerLiveData.observeForever(viewLifecycleOwnerLiveDataObserver)
			}
		})
	}

	operator fun getValue(thisRef: Fragment, property: KProperty<*>): T {
		binding?.let { return it }

		val viewLifecycleOwner = fragment.viewLifecycleOwner
		// DESTROYED is the only state below INITIALIZED, so reads after the view is destroyed
		// throw.
		if (!viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)) {
			throw IllegalStateException("Should not attempt to get bindings when Fragment views are destroyed.")
		}

		return viewBinder(thisRef.requireView()).also { this.binding = it }
	}
}
