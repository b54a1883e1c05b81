/*
 * Draws one row of an account section list: a MoreItem built from the row's model, then an inset
 * divider unless the row is the last in its list. AccountSectionItem is a composable function
 * object that takes the lazy item scope, the composer and the change flags. It either redraws or
 * skips to the group end, and it wraps a redraw in trace events while tracing is active.
 */
package com.bradeza.app.redesign.ui.account

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.bradeza.app.redesign.ui.common.CheckpointsPalette
import com.bradeza.app.redesign.ui.common.LightGray

/**
 * Holds the row's model, its position in the list, and the whole list; the list is read only for
 * its last index.
 */
internal class AccountSectionItem(
    private val model: MoreItemModel,
    private val index: Int,
    private val items: List<MoreItemModel>
) : @Composable (LazyItemScope, Composer, Int) -> Unit {

    @Composable
    override fun invoke(
        scope: LazyItemScope,
        contentComposer: Composer,
        changed: Int
    ) {
        // The mask 0x51 keeps bits 0, 4 and 6, and the row skips only when the result is exactly
        // 16 and the composer may skip; e.g. changed = 0x10 can skip, while 0x11 masks to 0x11 and
        // redraws.
        if (changed and 0x51 != 16 || !contentComposer.skipping) {

            if (isTraceInProgress()) {
                traceEventStart(
                    -302964793,
                    changed,
                    -1,
                    "com.bradeza.app.redesign.ui.account.AccountSection.<anonymous>.<anonymous>.<anonymous>.<anonymous> (AccountScreen.kt:465)"
                )
            }

            MoreItem(
                icon = model.iconId,
                progress = model.percentage,
                titleText = model.titleText,
                style = model.titleStyle,
                showBadge = model.hasToListenForMessages,
                action = model.action
            )

            // Divider after every item except the last one
            if (index < items.lastIndex) {
                // Inset 64dp from the start; with four items, indices 0 to 2 get one and index 3
                // gets none, and an empty list has lastIndex -1.
                HorizontalDivider(
                    modifier = Modifier.padding(start = 64.dp),
                    thickness = 1.dp,
                    color = CheckpointsPalette.LightGray
                )
            }

            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            contentComposer.skipToGroupEnd()
        }
    }
}
