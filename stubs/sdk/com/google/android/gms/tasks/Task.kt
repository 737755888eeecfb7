/* Stands in for Play services Tasks (not served): a task that is already complete when it is made. */
package com.google.android.gms.tasks

class Task<T>(private val result: T?) {
    fun getResult(): T? = result

    fun <X : Throwable> getResult(type: Class<X>): T? = result

    /**
     * Runs the listener at once on this thread, unlike Play services, which posts it to the main
     * thread.
     */
    fun addOnCompleteListener(listener: OnCompleteListener<T>): Task<T> = also { listener.onComplete(it) }
}

fun interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}
