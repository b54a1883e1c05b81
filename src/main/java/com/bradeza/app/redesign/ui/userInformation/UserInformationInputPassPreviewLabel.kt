/*
 * Stateless label lambda that always yields the text "email".
 */
package com.bradeza.app.redesign.ui.userInformation

object UserInformationInputPassPreviewLabel : () -> String {
    override fun invoke() = "email"
}
