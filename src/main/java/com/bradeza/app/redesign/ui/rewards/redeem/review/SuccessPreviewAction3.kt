/*
 * Shared singleton action whose invoke performs no work at all.
 */
package com.bradeza.app.redesign.ui.rewards.redeem.review

private object SuccessPreviewAction3 : Function0<Unit> {
    override fun invoke() = Unit
}
