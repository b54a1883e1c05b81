/*
 * Runs a listener after a delay, either once or repeatedly, on a background coroutine, and posts
 * each call to the main dispatcher. startTimer cancels the previous job first, so one Timer drives
 * at most one schedule.
 */
package com.nortafen.util.tools

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class Timer {
    private val supervisorJob = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.Default + supervisorJob)
    private var job: Job? = null
    private var listener: (() -> Unit)? = null

    private fun startCoroutineTimer(delayMillis: Long, repeatMillis: Long, action: () -> Unit) = scope.launch(
        Dispatchers.IO) {
        delay(delayMillis)
        // A repeat of zero or less fires once; e.g. delay 500 and repeat 1000 fire at 500, 1500
        // and 2500 ms onward until the job is cancelled.
        if (repeatMillis > 0) {
            while (true) {
                action()
                delay(repeatMillis)
            }
        } else {
            action()
        }
    }

    fun startTimer(delayMillis: Long, repeatMillis: Long, listener: (() -> Unit)?) {
        job?.cancel()
        this.listener = listener
        job = startCoroutineTimer(delayMillis, repeatMillis, action = {
            scope.launch(Dispatchers.Main) {
                listener?.invoke()
            }
        })
        job?.start()
    }
}
