/*
 * Draws a 55dp primary-colored app bar and paints the system bars the same color, so the bar
 * blends into the status bar. On the left it shows either a logo or a back control. On the right,
 * an optional points counter appears only when a PointsViewModel is supplied; it collects that
 * view model's points flow and can open the rewards dialog through the shared RewardsDialogState
 * flag. A centered title is drawn over the row only when no view model is passed, so title and
 * counter never overlap. The two functions at the end call Toolbar with the default arguments and
 * with a back-plus-title setup.
 */
package com.bradeza.app.redesign.ui.common

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.bradeza.app.R
import com.bradeza.app.redesign.ui.common.viewModel.PointsViewModel
import com.bradeza.app.redesign.ui.rewards.dialog.RewardsDialogState
import com.google.accompanist.systemuicontroller.rememberSystemUiController

/**
 * Every parameter has a default, so a bare Toolbar() call compiles and shows the logo with no back
 * control, no points and no title.
 */
@Preview
@Composable
fun Toolbar(
    viewModel: PointsViewModel? = null,
    showBack: Boolean = false,
    navController: NavHostController? = null,
    title: String? = null,
    backLabel: String? = null,
    showChevron: Boolean = false,
    showBackArrow: Boolean = true
) {
    val logo = painterResource(id = R.drawable.ic_checkpoints_name)

    val systemUiController = rememberSystemUiController()

    // This runs on every recomposition and sets both the status and navigation bars to the
    // toolbar's own primary color.
    systemUiController.setSystemBarsColor(color = colorResource(id = R.color.primaryColor))

    Log.d("TEST_BUG", "TOOLBAR: ")
    // The Box lets the title below be laid on top of the Row and centered across the full width,
    // whatever sits on the left.
    Box {
        Row(
            modifier =
                Modifier
                    .background(colorResource(id = R.color.primaryColor))
                    .fillMaxWidth()
                    .height(55.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // With showBack false, the logo sits in an IconButton whose click does nothing, so it
            // only gets the button's size and touch styling.
            if (!showBack) {
                IconButton(
                    onClick = {},
                    modifier =
                        Modifier
                            .padding(start = 15.dp)
                ) {
                    Icon(
                        painter = logo,
                        contentDescription = null,
                        tint = Color.White,
                        modifier = Modifier
                    )
                }
            } else {
                // The safe call means that with a null navController the back control renders but
                // a tap has no effect; otherwise navigateUp moves one level up the navigation
                // hierarchy.
                IconButton(
                    onClick = { navController?.navigateUp() },
                    modifier =
                        Modifier
                            .align(Alignment.CenterVertically)
                            .padding(start = 15.dp)
                ) {
                    Row(
                        modifier = Modifier.align(Alignment.CenterVertically),
                        verticalAlignment = Alignment.Top,
                    ) {
                        // Setting showBackArrow to false leaves only the text label as the back
                        // control.
                        if (showBackArrow) {
                            Icon(
                                Icons.Rounded.ArrowBack,
                                "",
                                modifier = Modifier.align(Alignment.CenterVertically),
                                tint = Color.White
                            )
                        }
                        // When backLabel is null, the label falls back to the tab_back string
                        // resource.
                        Text(
                            text = backLabel ?: stringResource(R.string.tab_back),
                            modifier = Modifier
                                .wrapContentWidth()
                                .align(Alignment.CenterVertically),
                            style = TextStyles.h3OnPrimary
                        )

                    }
                }
            }
            // The whole points area, including its click handling and flow collection, is composed
            // only when a view model is passed.
            viewModel?.let {
                // fillMaxWidth takes the width left over after the left control, and BottomEnd
                // pushes the counter to the right edge of that space.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.CenterVertically),
                    contentAlignment = Alignment.BottomEnd
                ) {
                    Row(
                        modifier = Modifier.clickable {
                            // The row is clickable in every case, but a tap opens the rewards
                            // dialog only when showChevron is true, by setting the shared
                            // visibleState flag.
                            if (showChevron) {
                                RewardsDialogState.visibleState.value = true
                            }
                        },
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // With an initial value of null, the large number is skipped until the
                        // flow first emits, so only "pts" (and the chevron, if enabled) shows at
                        // first.
                        val state = viewModel.points.collectAsState(initial = null)
                        state.value?.let { points ->
                            Text(
                                modifier = Modifier
                                    .wrapContentWidth()
                                    .padding(start = 15.dp)
                                    .align(Alignment.CenterVertically),
                                text = points ?: "",
                                color = Color.White,
                                fontWeight = FontWeight.Bold,
                                fontSize = 32.sp,
                                textAlign = TextAlign.End
                            )
                        }
                        Column(
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // The 15dp top padding pushes "pts" down beside the 32sp number, and
                            // the 3dp start padding keeps a small gap after it.
                            Text(
                                modifier = Modifier
                                    .padding(top = 15.dp)
                                    .wrapContentWidth()
                                    .padding(start = 3.dp, end = 15.dp),
                                text = "pts",
                                color = Color.White,
                                fontWeight = FontWeight.Bold,
                                fontSize = 16.sp,
                                textAlign = TextAlign.End
                            )
                            // Rotating the right-pointing chevron by 90 degrees makes it point
                            // down, and it appears under "pts" only when the counter opens the
                            // dialog.
                            if (showChevron) {
                                androidx.compose.material3.Icon(
                                    modifier = Modifier
                                        .height(32.dp)
                                        .width(32.dp)
                                        .rotate(90f),
                                    painter = painterResource(id = R.drawable.ic_chevron_right),
                                    contentDescription = "",
                                    tint = Color.White
                                )
                            }
                        }
                    }
                }
            }
        }
        // The title is skipped whenever a view model is given, even if a title string is also
        // passed.
        if (title != null && viewModel == null) {
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.Center),
                textAlign = TextAlign.Center,
                text = title,
                color = Color.White,
                fontWeight = FontWeight.Bold,
                fontSize = 20.sp,
            )
        }
    }
}

@Preview
@Composable
fun ToolbarPreview() {
    // With defaults, this renders the logo variant with no points or title.
    Toolbar()
}

@Composable
fun ToolbarPreviewBack() {
    // This shows the default back label and the centered title; with no navController, the back
    // tap does nothing.
    Toolbar(showBack = true, title = "Referrals")
}
