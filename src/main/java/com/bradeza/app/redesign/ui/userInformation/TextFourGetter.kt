/*
 * Adapts getTextFour to the () -> String shape for the one state held here.
 */
package com.bradeza.app.redesign.ui.userInformation

import androidx.compose.runtime.MutableState

internal class TextFourGetter(private val state: MutableState<String>) : () -> String {
    override fun invoke(): String {
        return getTextFour(state)
    }
}
