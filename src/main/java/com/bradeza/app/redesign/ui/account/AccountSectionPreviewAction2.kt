/*
 * Stateless shared object; calling it has no effect at all.
 */
package com.bradeza.app.redesign.ui.account

internal object AccountSectionPreviewAction2 : () -> Unit {
    override fun invoke() {}
}
