/*
 * Provides toolbar pieces: default slot lambdas, a back-bar row with an end slot, a
 * competition-name heading and an edit icon for that end slot. ToolbarBackAndRightContent lays out
 * a primary-coloured 55dp row. Its back arrow calls onClickBack when one is given and otherwise
 * forwards to the activity's back dispatcher. The pieces use the Material (not Material3) Icon and
 * Text.
 */
package com.bradeza.app.redesign.ui.common

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Edit
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.bradeza.app.R

/**
 * A slot of a toolbar layout.
 */
typealias ToolbarLambda = @Composable () -> Unit

/**
 * Renders Toolbar() with its default arguments.
 */
val ToolBarStartIcon: ToolbarLambda = @Composable {
    Toolbar()
}

/**
 * The white Box fills all the space its slot allows.
 */
val ToolBarCenterComposable: ToolbarLambda = @Composable {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
    ) {}
}
/**
 * Draws nothing. It is the default rightContent of ToolbarBackAndRightContent, which leaves the
 * end of the bar empty.
 */
val ToolBarEndIcon: ToolbarLambda = @Composable {}

/**
 * Empty slot that draws nothing.
 */
val ToolBarEndCenterIcon: ToolbarLambda = @Composable {}

/**
 * A toolbar row like Toolbar's back mode: the back arrow and label at the start, rightContent at
 * the end. Without onClickBack the arrow goes back as the system Back does.
 */
@Composable
fun ToolbarBackAndRightContent(onClickBack: (() -> Unit)? = null, rightContent: ToolbarLambda = ToolBarEndIcon) {
    // This is null when no dispatcher owner is provided in the composition. In that case, with no
    // onClickBack either, the arrow does nothing.
    val back = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
    Row(
        modifier = Modifier
            .background(colorResource(id = R.color.primaryColor))
            .fillMaxWidth()
            .height(55.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A non-null onClickBack returns Unit, which is non-null, so the elvis stops there and the
        // dispatcher is skipped. Only a null onClickBack falls through to onBackPressed.
        IconButton(onClick = { onClickBack?.invoke() ?: back?.onBackPressed() }, modifier = Modifier.padding(start = 15.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The content description is empty; the Text beside it carries the label.
                Icon(Icons.Rounded.ArrowBack, "", tint = Color.White)
                Text(text = stringResource(R.string.tab_back), style = TextStyles.h3OnPrimary)
            }
        }
        // The weighted Spacer takes all leftover width, pushing rightContent to the end edge.
        Spacer(Modifier.weight(1f))
        rightContent()
    }
}

@Composable
fun CompetitionName(name: String) {
    Text(text = name, modifier = Modifier.padding(16.dp), style = TextStyles.h2)
}

/**
 * Edit icon for a toolbar's end slot.
 */
@Composable
fun penIcon() {
    // The 15dp end padding matches the back arrow's 15dp start padding when the icon is used as
    // rightContent.
    Icon(Icons.Rounded.Edit, "", modifier = Modifier.padding(end = 15.dp), tint = Color.White)
}
