/*
 * Singleton no-argument callback whose invoke does nothing and returns Unit.
 */
package com.bradeza.app.redesign.ui.rewards.redeem.review

private object RewardCheckoutEmptyAction : Function0<Unit> {
    override fun invoke() = Unit
}
