/*
 * Stateless shared callback whose invocation does nothing, for slots needing a handler.
 */
package com.bradeza.app.redesign.ui.authentication.register

internal object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
