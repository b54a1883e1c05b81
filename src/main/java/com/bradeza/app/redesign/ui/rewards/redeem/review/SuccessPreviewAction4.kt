/*
 * No-argument singleton callback; invoking it simply returns Unit, doing nothing.
 */
package com.bradeza.app.redesign.ui.rewards.redeem.review

private object SuccessPreviewAction4 : Function0<Unit> {
    override fun invoke() = Unit
}
