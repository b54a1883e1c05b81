/*
 * Submits the Facebook dialog's data with the returned user id written to both id fields, plus the
 * token. The state must be a FacebookDialog, or the cast throws.
 */
package com.bradeza.app.redesign.ui.userInformation

class FacebookLoginSuccessAction(
    private val viewModel: UserInformationViewModel,
    private val state: AccountUpdateState,
) : (String, String) -> Unit {

    override fun invoke(userId: String, token: String) = viewModel.updateInformation(
        (state as AccountUpdateState.FacebookDialog).data.copy(
            fb_id = userId,
            fbook_id = userId,
            fb_auth_token = token
        )
    )
}
