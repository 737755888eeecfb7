/* Stands in for Play services' ApiException (not served). */
package com.google.android.gms.common.api

class ApiException(message: String?) : Exception(message)
