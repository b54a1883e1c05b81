/*
 * Dismissing the password dialog only resets the view model's update state.
 */
package com.bradeza.app.redesign.ui.userInformation

class PasswordDialogDismissAction(private val viewModel: UserInformationViewModel) : () -> Unit {

    override fun invoke() = viewModel.resetUpdateState()
}
