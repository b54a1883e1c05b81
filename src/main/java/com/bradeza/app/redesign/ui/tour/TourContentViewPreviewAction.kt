/*
 * A singleton Function0 that does nothing, for places that need a callback but should take no
 * action.
 */
package com.bradeza.app.redesign.ui.tour

internal object TourContentViewPreviewAction : Function0<Unit> {
    override fun invoke() {
        invokeNothing()
    }

    private fun invokeNothing() {
        // No-op preview action.
    }
}
