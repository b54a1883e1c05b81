/*
 * Sealed set of checkout steps: review, verification and checkout, as singletons.
 */
package com.bradeza.app.redesign.ui.rewards.redeem

sealed class RedeemPageStates {
    object Review : RedeemPageStates()
    object Verification : RedeemPageStates()
    object Checkout : RedeemPageStates()
}
