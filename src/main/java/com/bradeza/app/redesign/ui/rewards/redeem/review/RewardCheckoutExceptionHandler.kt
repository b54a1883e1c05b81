/*
 * Accepts an Exception and discards it; nothing is logged or rethrown.
 */
package com.bradeza.app.redesign.ui.rewards.redeem.review

private object RewardCheckoutExceptionHandler : Function1<Exception, Unit> {
    override fun invoke(it: Exception) = Unit
}
