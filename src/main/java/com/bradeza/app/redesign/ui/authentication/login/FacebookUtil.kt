package com.bradeza.app.redesign.ui.authentication.login

import com.facebook.CallbackManager

object FacebookUtil {
    /**
     * Built on first access, then one CallbackManager is shared everywhere.
     */
    val callbackManager: CallbackManager by lazy {
        CallbackManager.Factory.create()
    }
}
