package com.bradeza.app.redesign.ui.rewards.redeem.review

import androidx.compose.runtime.Composable
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Composable lambdas that show each dialog of the redeem review screen with placeholder arguments.
 */
object ComposableSingletonsRedeemReviewScreenKt {

    /**
     * Update information dialog with an empty state.
     */
    val updateInformationDialogContent: @Composable () -> Unit = {
        showUpdateInformationDialog(
            isVisible = MutableStateFlow(null)
        )
    }

    /**
     * Password required dialog with a no-op callback.
     */
    val passwordRequiredDialogContent: @Composable () -> Unit = {
        PasswordRequiredDialog(
            onDone = {}
        )
    }

    /**
     * Password incorrect dialog with no-op callbacks.
     */
    val passwordIncorrectDialogContent: @Composable () -> Unit = {
        showPasswordIncorrectDialog(
            onCancel = {},
            retryClicked = {}
        )
    }

    /**
     * Done dialog with no-op callbacks.
     */
    val doneDialogContent: @Composable () -> Unit = {
        showDoneDialog(
            onDoneClicked = {},
            viewToWalletClicked = {}
        )
    }

    /**
     * Error dialog with a generic message.
     */
    val errorDialogContent: @Composable () -> Unit = {
        BottomErrorDialog(
            title = "An Error Occurred",
            bodyText = "The operation couldn't be completed.",
            bttnText = "Ok",
            onClose = {},
            onDone = {}
        )
    }
}
