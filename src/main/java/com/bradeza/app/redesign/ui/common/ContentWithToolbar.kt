/*
 * A full-screen column that stacks a toolbar slot above a content slot, both passed in as
 * composable lambdas. When arguments are omitted, the defaults draw ToolbarBackAndRightContent and
 * a CompetitionName labelled "name".
 */
package com.bradeza.app.redesign.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview

/**
 * The column has no scroll or weights, so content only gets the height left below the toolbar.
 */
@Composable
fun ContentWithToolbar(toolbar: @Composable () -> Unit = { ToolbarBackAndRightContent() }, content: @Composable ()-> Unit = {CompetitionName("name")} ) {
    Column(
        Modifier
            .fillMaxSize()
            .background(CheckpointsPalette.BackgroundColor),
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
    ) {
        // The toolbar is called first, so it sits at the top; swapping these calls would move it
        // below the content.
        toolbar()
        content()
    }

}

@Composable
@Preview
private fun ContentWithToolbarPreview() {
    // The preview passes an empty back handler and a pen icon in the toolbar's trailing slot.
    ContentWithToolbar(
        toolbar = {ToolbarBackAndRightContent(onClickBack = {}){ penIcon() }},
        content = { CompetitionName("wet") }
    )
}
