/*
 * Each invoke reads both the name and last-name states at that moment and passes them, name first,
 * to onConfirm.
 */
package com.bradeza.app.redesign.ui.rewards.redeem.review

import androidx.compose.runtime.MutableState

private class UpdateInformationConfirm(
    private val onConfirm: (name: String, lastname: String) -> Unit,
    private val name: MutableState<String>,
    private val lastName: MutableState<String>
) : Function0<Unit> {
    override fun invoke() {
        onConfirm(name.value, lastName.value)
    }
}
