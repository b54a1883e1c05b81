/*
 * Single shared no-argument callback that returns Unit without side effects.
 */
package com.bradeza.app.redesign.ui.rewards.redeem.review

private object UpdateInformationDismiss : Function0<Unit> {
    override fun invoke() = Unit
}
