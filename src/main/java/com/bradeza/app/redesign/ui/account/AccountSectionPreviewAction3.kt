/*
 * No-argument action object that performs no work when invoked.
 */
package com.bradeza.app.redesign.ui.account

internal object AccountSectionPreviewAction3 : () -> Unit {
    override fun invoke() {}
}
