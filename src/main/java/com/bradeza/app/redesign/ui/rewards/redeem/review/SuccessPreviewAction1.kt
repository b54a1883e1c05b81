/*
 * Singleton callback with no arguments; calling it has no effect.
 */
package com.bradeza.app.redesign.ui.rewards.redeem.review

private object SuccessPreviewAction1 : Function0<Unit> {
    override fun invoke() = Unit
}
