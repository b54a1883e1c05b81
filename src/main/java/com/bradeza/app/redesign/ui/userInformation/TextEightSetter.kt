/*
 * Adapts setTextEight to the (String) -> Unit shape, applying each new value to this state.
 */
package com.bradeza.app.redesign.ui.userInformation

import androidx.compose.runtime.MutableState

internal class TextEightSetter(private val state: MutableState<String>) : (String) -> Unit {
    override fun invoke(newValue: String) {
        setTextEight(state, newValue)
    }
}
