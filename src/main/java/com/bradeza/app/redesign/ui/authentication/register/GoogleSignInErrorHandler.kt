/*
 * Reports an exception by calling the view model's googleError, which is skipped when the model is
 * null, and then always logs the exception message at debug level.
 */
package com.bradeza.app.redesign.ui.authentication.register

import android.util.Log

private class GoogleSignInErrorHandler(
    private val model: RegisterViewModel?
) : (Exception) -> Unit {

    override fun invoke(exception: Exception) {
        model?.googleError()
        Log.d("GOOGLE_SIGN_IN", "ERROR " + exception.message)
    }
}
