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
        UpdateInformationDialog(
            account = MutableStateFlow(null)
        )
    }

    /**
     * Password required dialog with a no-op callback.
     */
    val passwordRequiredDialogContent: @Composable () -> Unit = {
        PasswordRequiredDialog(
            buttonClick = {}
        )
    }

    /**
     * Password incorrect dialog with no-op callbacks.
     */
    val passwordIncorrectDialogContent: @Composable () -> Unit = {
        PasswordIncorrectDialog(
            onPasswordEntered = {},
            outsideClickListener = {}
        )
    }

    /**
     * Done dialog with no-op callbacks.
     */
    val doneDialogContent: @Composable () -> Unit = {
        DoneDialog(
            buttonClick = {},
            outsideClickListener = {}
        )
    }

    /**
     * Error dialog with a generic message.
     */
    val errorDialogContent: @Composable () -> Unit = {
        BottomErrorDialog(
            title = "An Error Occurred",
            message = "The operation couldn't be completed.",
            buttonTex = "Ok",
            buttonClick = {},
            outsideClickListener = {}
        )
    }
}
