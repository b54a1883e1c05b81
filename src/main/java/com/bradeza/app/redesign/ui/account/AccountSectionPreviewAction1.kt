/*
 * Singleton action whose invoke does nothing and simply returns Unit.
 */
package com.bradeza.app.redesign.ui.account

internal object AccountSectionPreviewAction1 : () -> Unit {
    override fun invoke() {}
}
