package com.gartalor.base.util.permissions

import permission.RationaleRequest

/** Explains why the permissions are needed before they are asked for again; it calls [RationaleRequest.proceed] to ask. */
fun interface RationaleCallback {
    /**
     * The only method, which lets a lambda stand in for the interface.
     */
    fun onRationale(request: RationaleRequest)
}
