/*
 * Shows the rewards history in a full-screen dialog: a tinted backdrop fills the window, and a
 * rounded card anchored at the bottom hosts HistoryScreen. The dialog is hidden by setting the
 * shared RewardsDialogState.visibleState to false, both on a system dismiss request and on a tap
 * on the backdrop. The card's content gets a Hilt-provided HistoryViewModel and asks it to load
 * history when the card enters composition.
 */
package com.bradeza.app.redesign.ui.rewards.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.bradeza.analytics.AnalyticsScreens
import com.bradeza.app.redesign.ui.common.CheckpointsTheme
import com.bradeza.app.redesign.ui.common.getBackgroundColor
import com.bradeza.app.redesign.ui.common.getCheckpointsPalette
import com.bradeza.app.redesign.ui.common.getTransparentShade
import com.bradeza.app.redesign.ui.rewards.history.HistoryScreen
import com.bradeza.app.redesign.ui.rewards.history.HistoryViewModel
import com.bradeza.app.redesign.utils.tagScreenView

@Composable
fun RewardsDialogView(
    navigation: NavHostController,
) {
    // Called directly in the composable body, so it runs every time RewardsDialogView recomposes,
    // not only when the dialog first opens.
    tagScreenView(AnalyticsScreens.LEDGER_VIEW)

    CheckpointsTheme {
        // usePlatformDefaultWidth = false lets the dialog window span the whole screen width, so
        // the shaded backdrop covers the full screen.
        Dialog(
            onDismissRequest = {
                RewardsDialogState.visibleState.value = false
            },
            properties = DialogProperties(usePlatformDefaultWidth = false)
        ) {
            // Fully transparent with zero elevation, so the only visible layers are the Box's
            // shade and the card.
            Surface(
                modifier = Modifier
                    .fillMaxSize()
                    .background(color = Color.Transparent),
                color = Color.Transparent,
                contentColor = Color.Transparent,
                tonalElevation = 0.dp,
                shadowElevation = 0.dp
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            color = getTransparentShade(
                                getCheckpointsPalette()
                            ))
                        .clickable {
                            // Same effect as onDismissRequest, so a tap anywhere outside the card
                            // closes the dialog.
                            RewardsDialogState.visibleState.value = false
                        },
                    contentAlignment = Alignment.TopStart
                ) {
                    // fillMaxWidth fixes the width first, so fillMaxSize(0.8f) only shrinks the
                    // height: in a 1000px-tall window the card is 800px tall, leaving a 200px
                    // strip of backdrop above it to tap.
                    Card(
                        modifier = Modifier
                            .fillMaxWidth()
                            .align(Alignment.BottomCenter)
                            .fillMaxSize(fraction = 0.8f)
                            // Consumes clicks so they don't reach the dismissing background
                            .clickable {
                            },
                        shape = RoundedCornerShape(
                            topStart = 30.dp,
                            topEnd = 30.dp
                        ),
                        colors = CardDefaults.cardColors(
                            containerColor =  getBackgroundColor(getCheckpointsPalette())
                        )
                    ) {
                        val viewModel: HistoryViewModel = hiltViewModel()
                        // Keyed on the view model, so loadHistory runs when the card enters
                        // composition or the instance changes, not on every recomposition.
                        LaunchedEffect(viewModel) {
                            viewModel.loadHistory()
                        }
                        HistoryScreen(model = viewModel, navController = navigation)
                    }
                }
            }
        }
    }
}

@Preview
@Composable
private fun RewardsDialogViewPreview() {
    // Gives HistoryScreen a controller that is not attached to any NavHost graph.
    val navController = rememberNavController()
    RewardsDialogView(
        navigation = navController
    )
}
