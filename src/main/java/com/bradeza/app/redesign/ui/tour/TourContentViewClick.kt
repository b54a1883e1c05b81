/*
 * Wraps a click lambda as a Function0 that passes each invoke straight to it.
 */
package com.bradeza.app.redesign.ui.tour

internal class TourContentViewClick(
    private val onClick: () -> Unit,
) : Function0<Unit> {
    override fun invoke() {
        invokeClick()
    }

    private fun invokeClick() {
        onClick()
    }
}
