/*
 * Wraps a Continuation so a suspended coroutine can be resumed from any thread: resume and
 * resumeWithException run the wrapped continuation on the main thread, while resumeWith and
 * context pass straight through.
 */
package com.fendefen.formation.helpers

import android.os.Handler
import android.os.Looper
import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * This helper wrapper to Continuation ensures that the suspending function is
 * always resumed from the main thread.
 */
internal class AndroidContinuation<T>(val cont: Continuation<T>) : Continuation<T> {
    override val context: CoroutineContext
        get() = cont.context

    /**
     * Forwards with no thread check, so only resume and resumeWithException switch to the main
     * thread.
     */
    override fun resumeWith(result: Result<T>) {
        cont.resumeWith(result)
    }

    fun resume(value: T) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            cont.resume(value)
        } else {
            // Off the main thread, a new Handler on the main looper queues the resume, and this
            // call returns before it runs.
            Handler(Looper.getMainLooper()).post { cont.resume(value) }
        }
    }

    fun resumeWithException(exception: Throwable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            cont.resumeWithException(exception)
        } else {
            Handler(Looper.getMainLooper()).post { cont.resumeWithException(exception) }
        }
    }
}
