/*
 * Provides a zero-argument callback whose invocation has no effect.
 */
package com.bradeza.app.redesign.ui.rewards.detail

private object NoOpAction : Function0<Unit> {
    override fun invoke() {
        onAction()
    }

    private fun onAction() {}
}
