/*
 * Reads the email, name, password and confirmation text from four Compose state holders and passes
 * all four to the view model's register in that order. The four reads still happen when the model
 * is null, but then nothing is submitted.
 */
package com.bradeza.app.redesign.ui.authentication.register

import androidx.compose.runtime.MutableState

private class RegisterClickAction(
    private val model: RegisterViewModel?,
    private val emailState: MutableState<String>,
    private val nameState: MutableState<String>,
    private val passwordState: MutableState<String>,
    private val confirmState: MutableState<String>
) : () -> Unit {

    override fun invoke() {
        val email = readEmailText(emailState)
        val name = readNameText(nameState)
        val password = readText(passwordState)
        val confirmPassowrd = readPasswordText(confirmState)
        model?.register(email, name, password, confirmPassowrd)
    }
}
