/*
 * Calls the view model's facebookError when invoked, and does nothing when the model is null.
 */
package com.bradeza.app.redesign.ui.authentication.register

private class FacebookErrorHandler(
    private val model: RegisterViewModel?
) : () -> Unit {

    override fun invoke() {
        model?.facebookError()
    }
}
