/*
 * Stateless do-nothing callback, behaving the same as NoOpAction when invoked.
 */
package com.bradeza.app.redesign.ui.authentication.register

internal object NoOpUnitAction : () -> Unit {
    override fun invoke() = Unit
}
