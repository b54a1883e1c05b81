/*
 * Adapts getTextNine to the () -> String shape for the one state held here.
 */
package com.bradeza.app.redesign.ui.userInformation

import androidx.compose.runtime.MutableState

internal class TextNineGetter(private val state: MutableState<String>) : () -> String {
    override fun invoke(): String {
        return getTextNine(state)
    }
}
