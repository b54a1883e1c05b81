/*
 * Turns an account-update state into a side effect. A FacebookDialog state shows loading, hooks
 * success and failure actions into the app-wide Facebook callback, and requests the email read
 * permission. A GoogleDialog state fires the result launcher instead.
 */
package com.bradeza.app.redesign.ui.userInformation

import android.app.Activity

import androidx.activity.compose.ManagedActivityResultLauncher

import com.bradeza.app.redesign.CheckPointsApp
import com.facebook.login.LoginManager

class AccountUpdateStateHandler(
    private val viewModel: UserInformationViewModel,
    private val activity: Activity?,
    private val launcher: ManagedActivityResultLauncher<Int, *>,
) {

    operator fun invoke(state: AccountUpdateState) {
        if (state is AccountUpdateState.FacebookDialog) {
            viewModel.showLoading()
            // Register the result callbacks before starting the Facebook login flow
            activity?.let {
                CheckPointsApp.registerFacebookLoginCallback(it, FacebookLoginSuccessAction(viewModel, state), FacebookLoginFailureAction(viewModel))
                LoginManager.getInstance().logInWithReadPermissions(it, listOf("email"))
            }
        }
        if (state is AccountUpdateState.GoogleDialog) launcher.launch(1)
    }
}
