/*
 * Another shared no-argument callback that returns Unit and changes nothing.
 */
package com.bradeza.app.redesign.ui.rewards.redeem.review

private object SuccessPreviewAction2 : Function0<Unit> {
    override fun invoke() = Unit
}
