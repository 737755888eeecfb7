package kh

/** A result with its error type: [data] on success, [error] otherwise (the app's one [resource.Resource.Status]). */
data class Resource<out T, out E>(val status: resource.Resource.Status, val data: T?, val error: E?)
