/*
 * Reports a failed Facebook login to the view model with one fixed message.
 */
package com.bradeza.app.redesign.ui.userInformation

class FacebookLoginFailureAction(private val viewModel: UserInformationViewModel) : () -> Unit {

    override fun invoke() = viewModel.showFailure("Something went wrong.")
}
