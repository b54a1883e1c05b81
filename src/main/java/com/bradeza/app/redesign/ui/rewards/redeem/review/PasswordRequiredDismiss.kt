/*
 * A single shared no-argument callback that does nothing when invoked.
 */
package com.bradeza.app.redesign.ui.rewards.redeem.review

private object PasswordRequiredDismiss : Function0<Unit> {
    override fun invoke() = Unit
}
