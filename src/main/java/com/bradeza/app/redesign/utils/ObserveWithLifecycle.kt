package com.bradeza.app.redesign.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

fun <T> LifecycleOwner.observeWithLifecycle(
    flow: Flow<T>,
    minActiveState: Lifecycle.State = Lifecycle.State.STARTED,
    block: suspend (T) -> Unit
) {
    // Collection stops below minActiveState and restarts from scratch on return; the job ends when
    // the owner is destroyed.
    lifecycleScope.launch {
        flow.flowWithLifecycle(lifecycle, minActiveState)
            .collect { value -> block(value) }
    }
}
