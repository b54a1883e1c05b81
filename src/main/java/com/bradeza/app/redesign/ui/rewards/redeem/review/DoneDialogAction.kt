/*
 * Holds a callback and runs it once each time invoke is called.
 */
package com.bradeza.app.redesign.ui.rewards.redeem.review

private class DoneDialogAction(
    private val action: () -> Unit
) : Function0<Unit> {
    override fun invoke() {
        action()
    }
}
