package com.bradeza.app.redesign.utils

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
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

/**
 * The same collection for a composable: it starts when this call enters composition and ends when
 * it leaves, or when the flow or owner changes.
 */
@Composable
fun <T> Flow<T>.observeWithLifecycle(
    lifecycle: LifecycleOwner = LocalLifecycleOwner.current,
    minActiveState: Lifecycle.State = Lifecycle.State.STARTED,
    block: suspend (T) -> Unit
) {
    LaunchedEffect(this, lifecycle) {
        flowWithLifecycle(lifecycle.lifecycle, minActiveState).collect { value -> block(value) }
    }
}
