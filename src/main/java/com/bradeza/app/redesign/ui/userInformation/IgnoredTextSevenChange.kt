package com.bradeza.app.redesign.ui.userInformation

// Change handler for a read-only field: edits are discarded.
internal object IgnoredTextSevenChange : (String) -> Unit {
    /**
     * The value is dropped, and this call changes no state at all.
     */
    override fun invoke(value: String) {}
}
