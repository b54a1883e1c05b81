/*
 * Hint and supporting texts for a username field, given as fixed English literals rather than
 * resources; nothing here enforces the rules they describe.
 */
package com.bradeza.app.redesign.ui.common

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

val UsernameDialogHint: @Composable () -> Unit = @Composable {
    Text(text = "4-15 Characters", style = TextStyles.body)
}

val UsernameDialogSupporting: @Composable () -> Unit = @Composable {
    Text(text = "Only letters and Digits", style = TextStyles.body)
}
