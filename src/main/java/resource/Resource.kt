package resource

import errors.CheckError

/** A result: its data on success, its error otherwise. */
data class Resource<out T>(val status: Status, val data: T?, val error: CheckError?) {
    enum class Status { SUCCESS, ERROR }

    companion object {
        /**
         * A success can still carry null data when T is nullable.
         */
        fun <T> success(data: T): Resource<T> = Resource(Status.SUCCESS, data, null)
        /**
         * An error never carries data.
         */
        fun <T> error(error: CheckError?): Resource<T> = Resource(Status.ERROR, null, error)
    }
}
