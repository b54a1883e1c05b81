/*
 * Wraps a no-argument callback; invoking this object just runs it.
 */
package com.bradeza.app.redesign.ui.rewards.redeem.review

private class BottomErrorDialogAction(
    private val action: () -> Unit
) : Function0<Unit> {
    override fun invoke() {
        action()
    }
}
