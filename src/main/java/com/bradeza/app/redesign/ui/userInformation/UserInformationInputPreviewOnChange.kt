/*
 * No-op change handler; each string passed in is ignored, as in the password variant.
 */
package com.bradeza.app.redesign.ui.userInformation

object UserInformationInputPreviewOnChange : (String) -> Unit {
    override fun invoke(string: String) {}
}
