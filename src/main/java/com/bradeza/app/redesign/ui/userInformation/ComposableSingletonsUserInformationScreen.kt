/*
 * Holds composable lambdas in an object, so each is built once and the same instance is reused
 * rather than recreated.
 */
package com.bradeza.app.redesign.ui.userInformation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal object ComposableSingletonsUserInformationScreen {
    /**
     * The two eye icons have a null description, so accessibility services treat them as
     * decorative; lambda3 and lambda4 draw nothing.
     */
    val lambda1: @Composable () -> Unit = {
        Icon(imageVector = Icons.Filled.VisibilityOff, contentDescription = null)
    }

    val lambda2: @Composable () -> Unit = {
        Icon(imageVector = Icons.Filled.Visibility, contentDescription = null)
    }

    val lambda3: @Composable () -> Unit = {}

    val lambda4: @Composable () -> Unit = {}
}
