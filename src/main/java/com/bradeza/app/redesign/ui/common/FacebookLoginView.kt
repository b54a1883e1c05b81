/*
 * Shows a Facebook icon that, when clicked, drives a hidden CustomFacebookButton through a shared
 * flow and passes on its login outcome. A click emits Unit on the flow given as clickListener. The
 * hidden button's result goes to onSuccess, while cancel and error both end in onError, each
 * logged first.
 */
package com.bradeza.app.redesign.ui.common

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.bradeza.app.R
import com.bradeza.app.redesign.ui.authentication.register.CustomFacebookButton
import com.facebook.login.LoginResult
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import logging.AppLogger

/**
 * Callers cannot tell a cancel from an error, since both call onError with no arguments.
 */
@Composable
fun FacebookLoginButton(
    modifier: Modifier = Modifier,
    onSuccess: (loginResult: LoginResult) -> Unit,
    onError: () -> Unit
) {
    // With no replay buffer, each emission reaches only collectors subscribed at that moment, so a
    // click is not stored for later.
    val eventFlow = MutableSharedFlow<Unit>()
    val coroutineScope = rememberCoroutineScope()

    Icon(
        painter = painterResource(R.drawable.ic_login_button_facebook),
        contentDescription = "",
        modifier = modifier
            .clickable {
                // emit is a suspending call, so the click handler runs it in the composition's
                // coroutine scope, which is cancelled when this composable leaves.
                coroutineScope.launch {
                    eventFlow.emit(Unit)
                }
            }
            .size(55.dp),
        tint = Color.Unspecified
    )

    // Zero-sized Facebook button, triggered through eventFlow when the icon is clicked
    CustomFacebookButton(
        modifier = Modifier
            .size(0.dp)
            .padding(top = 16.dp),
        enabled = true,
        onSuccess = {
            AppLogger.log("success:$it")
            onSuccess(it)
        },
        onCancel = {
            AppLogger.log("cancel")
            onError()
        },
        onError = {
            AppLogger.log("error:$it")
            onError()
        },
        clickListener = eventFlow
    )
}
