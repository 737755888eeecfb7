package com.gartalor.base.util.permissions

import permission.RationaleRequest

/** The rationale a permission helper runs when the screen comes back with the permissions newly granted. */
class RationaleCallbackWrapper(private val request: RationaleRequest) {
    /**
     * Delegates straight to the wrapped request; the wrapper keeps no state.
     */
    fun run() = request.run()
}
