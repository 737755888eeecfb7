package errors

/** An error the server (or the way to it) gave. */
data class CheckError(val message: String? = null)
