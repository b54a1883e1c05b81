/*
 * Adapts a Kotlin coroutine continuation into separate onSuccess and onFailure callbacks, and
 * resumes with an empty context that carries no dispatcher or job.
 */
package com.bradeza.util

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

abstract class Continuation<T> : kotlin.coroutines.Continuation<T> {
    override val context: CoroutineContext
        get() = EmptyCoroutineContext
    abstract fun onSuccess(value: T?)
    abstract fun onFailure(exception: Throwable)
    override fun resumeWith(result: Result<T>) {
        // A failed result calls only onFailure and then returns; a successful result may hand
        // onSuccess a null when the value itself is null.
        result.exceptionOrNull()?.apply {
            onFailure(this)
            return
        }
        onSuccess(result.getOrNull())
    }
}
