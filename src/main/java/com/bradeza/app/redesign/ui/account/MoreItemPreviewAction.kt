/*
 * Shared action object; invoking it does nothing and returns immediately.
 */
package com.bradeza.app.redesign.ui.account

internal object MoreItemPreviewAction : () -> Unit {
    override fun invoke() {}
}
