/*
 * Zero-argument callback that forwards each call to the view model's dismissDialog.
 */
package com.bradeza.app.redesign.ui.authentication.register

internal class DismissDialogAction(
    private val model: RegisterViewModel,
) : () -> Unit {
    override fun invoke() {
        model.dismissDialog()
    }
}
