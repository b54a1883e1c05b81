/*
 * Sealed screen status values (initial, loading and page), each a singleton object.
 */
package com.bradeza.app.redesign.ui.rewards.redeem

sealed class RedeemScreenState {
    object InitialState : RedeemScreenState()
    object Loading : RedeemScreenState()
    object PageState : RedeemScreenState()
}
