/*
 * Adapts the Facebook SDK login callback to three functions supplied by the caller. Each outcome
 * goes to its matching function first and is then written to the app log.
 */
package com.bradeza.app.redesign.ui.authentication.register

import logging.AppLogger
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult

class CustomFacebookButtonCallback(
    private val successHandler: (LoginResult) -> Unit,
    private val cancelHandler: () -> Unit,
    private val errorHandler: (e: FacebookException) -> Unit
) : FacebookCallback<LoginResult> {
    /**
     * The handler runs before the log call, so an exception thrown by the handler means the log
     * line is never written.
     */
    override fun onSuccess(result: LoginResult) {
         successHandler(result)
        AppLogger.log("Login : " + result.accessToken)
    }

    override fun onCancel() {
        cancelHandler()
        AppLogger.log("Login : On Cancel")
    }

    override fun onError(error: FacebookException) {
         errorHandler(error)
        AppLogger.log("Login : " + error.localizedMessage)
    }
}
