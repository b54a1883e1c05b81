/*
 * Supplies a column body for a card that draws nothing: invoke only forwards its arguments to
 * renderCard, which leaves the column empty.
 */
package com.bradeza.app.redesign.ui.account

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer

internal object CardContentRenderer : (ColumnScope, Composer, Int) -> Unit {
    override fun invoke(columnScope: ColumnScope, composer: Composer, changed: Int) {
        renderCard(columnScope, composer, changed)
    }
}

/**
 * All three parameters go unused, so calling this has no effect on the column or the composer.
 */
private fun renderCard(columnScope: ColumnScope, composer: Composer, changed: Int) {
    // The card has no content of its own.
}
