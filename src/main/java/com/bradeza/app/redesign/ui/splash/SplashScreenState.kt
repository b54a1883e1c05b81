/*
 * Closed set of splash outcomes: initial, home with a user name, login, or an optional or
 * mandatory update.
 */
package com.bradeza.app.redesign.ui.splash

import androidx.annotation.Keep

@Keep
sealed class SplashScreenState {
    object InitialState : SplashScreenState()

    @Keep
    data class GoToHome(val userName: String) : SplashScreenState()

    object GoToLogin : SplashScreenState()

    /**
     * The url and version are nullable in both update states.
     */
    @Keep
    data class OptionalUpdate(val url: String?, val currentVersion: String?) : SplashScreenState()

    @Keep
    data class MandatoryUpdate(val url: String?, val currentVersion: String?) : SplashScreenState()
}
