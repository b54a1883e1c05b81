/*
 * Shows loading, then submits the dialog's data with the entered password. The state must be a
 * ShowDialog, or the cast throws.
 */
package com.bradeza.app.redesign.ui.userInformation

class PasswordDialogConfirmAction(
    private val viewModel: UserInformationViewModel,
    private val state: AccountUpdateState,
) : (String) -> Unit {

    override fun invoke(password: String) {
        viewModel.showLoading()
        viewModel.updateInformation((state as AccountUpdateState.ShowDialog).data, password)
    }
}
