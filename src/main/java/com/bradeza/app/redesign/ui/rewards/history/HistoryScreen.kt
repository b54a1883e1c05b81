/*
 * Shows a paged rewards history: the screen reads the view model's state flow and picks an empty,
 * loading or list view. The list view stacks a points summary card above a lazy list of history
 * cards. That list collects the view model's items flow and calls back into the model's
 * loadNextPage when its second-to-last row is composed, so paging follows composition rather than
 * scroll listeners. Earned and other entries differ only in the string resource and color of their
 * points text. The points card's button clears the shared rewards dialog flag before it navigates
 * by deep link.
 */
package com.bradeza.app.redesign.ui.rewards.history

import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.bradeza.app.R
import com.bradeza.app.redesign.domain.entities.HistoryEntity
import com.bradeza.app.redesign.ui.common.CheckpointsButton
import com.bradeza.app.redesign.ui.common.LoadingView
import com.bradeza.app.redesign.ui.common.TextStyles
import com.bradeza.app.redesign.ui.common.getCheckpointsPalette
import com.bradeza.app.redesign.ui.common.getCyan
import com.bradeza.app.redesign.ui.common.getLightGray
import com.bradeza.app.redesign.ui.common.getMagenta
import com.bradeza.app.redesign.ui.rewards.dialog.RewardsDialogState
import com.bradeza.app.redesign.ui.stores.components.common.EmptyState
import com.bradeza.app.redesign.utils.PendingIntentUtility
import com.bradeza.app.redesign.utils.Targets
import com.bradeza.app.redesign.utils.navigateToDeepLink
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The model is nullable so that previews can pass null; then state is null and nothing is drawn.
 * The list state is remembered here, above the when branch, so it lives as long as this screen
 * does, not only while SuccessView is shown.
 */
@Composable
fun HistoryScreen(model: HistoryViewModel? = hiltViewModel(), navController: NavHostController) {
    val listState = rememberLazyListState()
    val state = model?.state?.collectAsState()
    // Success carries no data that is read here: the points and items come straight from the
    // model's own flows, and model!! cannot throw because a non-null state implies a non-null
    // model.
    when (state?.value) {
        // Empty and Failure share one view, whose button has empty text and whose click retries
        // loadHistory; with a null model the click does nothing.
        HistoryState.EmptyState, HistoryState.Failure -> EmptyState(
            title = "No History Available",
            buttonText = "",
            onButtonClick = { model?.loadHistory() })
        // The initial state draws nothing until a load begins.
        HistoryState.InitialState -> {}
        HistoryState.Loading -> LoadingView()
        is HistoryState.Success -> SuccessView(
            model!!.pointsText,
            navController,
            listState,
            model.items,
            loadNextPage = model::loadNextPage
        )
        // Reached only when the model is null, as in the screen preview.
        null -> {}
    }
}

/**
 * Status is compared with the exact string "Earned"; any other value, including "Redeemed", gets
 * the redeemed format and magenta. For example, status "Earned" with pointsText "20" formats
 * rewards_history_item_points with "20" and draws it in cyan.
 */
@Composable
fun HistoryScreenItem(
    titleText: String,
    dateText: String,
    pointsText: String,
    status: String
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(15.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 3.dp),
    ) {
        ConstraintLayout(modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp)) {

            // The title sits above the date on the left, and the points text is centered
            // vertically on the right across both rows.
            val (title, date, points) = createRefs()

            Text(
                text = titleText, modifier = Modifier.constrainAs(title) {
                    start.linkTo(parent.start)
                    top.linkTo(parent.top)
                    bottom.linkTo(date.top)
                    end.linkTo(points.start)

                    // fillToConstraints limits the title to the space between the parent start and
                    // the points start, so a long reason wraps instead of running under the
                    // points.
                    width = Dimension.fillToConstraints
                }, style = TextStyles.body, textAlign = TextAlign.Start
            )
            Text(
                text = dateText, modifier = Modifier.constrainAs(date) {
                    start.linkTo(parent.start)
                    top.linkTo(title.bottom)
                    bottom.linkTo(parent.bottom)
                }, style = TextStyles.small
            )
            Text(
                text = if (status == "Earned") stringResource(
                    R.string.rewards_history_item_points,
                    pointsText
                )
                else stringResource(
                    R.string.rewards_history_item_redeemed,
                    pointsText
                ),
                modifier = Modifier.constrainAs(points) {
                    end.linkTo(parent.end)
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                },
                style = TextStyles.body.copy(color = if (status == "Earned") getCheckpointsPalette().getCyan() else getCheckpointsPalette().getMagenta())
            )
        }
    }
}


/**
 * The two previews show the two color and format branches of the points text.
 */
@Preview(name = "Earned")
@Composable
fun HistoryScreenItemPreview() {
    HistoryScreenItem(titleText = "Survey", dateText = "Jul 07", pointsText = "20", status = "Earned")
}

@Preview(name = "Redeemed")
@Composable
fun HistoryScreenItemPreview2() {
    HistoryScreenItem(
        titleText = "Survey",
        dateText = "Jul 07",
        pointsText = "20",
        status = "Redeemed"
    )
}

/**
 * A null flow shows "0"; otherwise each new value emitted by the flow recomposes the card with the
 * new total.
 */
@Composable
fun HistoryScreenPointsCard(pointsText: MutableStateFlow<String>?, navController: NavHostController?) {
    val pointsValue = pointsText?.collectAsState()?.value ?: "0"
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = 16.dp, end = 16.dp),
        shape = RoundedCornerShape(15.dp),
        colors = CardDefaults.cardColors(containerColor = getCheckpointsPalette().getCyan()),
        elevation = CardDefaults.cardElevation(defaultElevation = 3.dp)
    ) {
        ConstraintLayout(
            modifier = Modifier
                .fillMaxWidth()
                .padding(8.dp)
        ) {

            // The spacer is an empty text linked below the points and to the parent bottom, which
            // adds a blank line's height under the total.
            val (title, points, button, spacer) = createRefs()
            Text(
                text = stringResource(R.string.rewards_history_card_title), modifier = Modifier.constrainAs(
                    title
                ) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                }, style = TextStyles.body.copy(Color.White)
            )
            Text(
                text = stringResource(R.string.rewards_history_card_points, pointsValue),
                modifier = Modifier.constrainAs(points) {
                    top.linkTo(title.bottom)
                    start.linkTo(parent.start)
                }, style = TextStyles.h3.copy(Color.White)
            )


            Text(
                text = "", modifier = Modifier.constrainAs(spacer) {
                    top.linkTo(points.bottom)
                    bottom.linkTo(parent.bottom)
                    start.linkTo(parent.start)
                }, style = TextStyles.body.copy(Color.White)
            )
            // The button is centered vertically on the points text at the end edge. Its click
            // first sets RewardsDialogState.visibleState to false, then navigates to the
            // Targets.REWARDS deep link; with a null controller only the dialog flag changes.
            CheckpointsButton(
                modifier = Modifier.constrainAs(button) {
                    top.linkTo(points.top)
                    bottom.linkTo(points.bottom)
                    end.linkTo(parent.end)
                },
                text = stringResource(R.string.rewards_history_card_button),
                onClick = {
                    RewardsDialogState.visibleState.value = false
                    navController?.navigateToDeepLink(Uri.parse(PendingIntentUtility.buildTargetUri(Targets.REWARDS)))
                }
            )
        }
    }
}

@Preview
@Composable
fun HistoryScreenPointsCardPreview() {
    // A fixed flow stands in for live points so the card renders in isolation.
    HistoryScreenPointsCard(MutableStateFlow("1200"), rememberNavController())
}

@Preview
@Composable
fun HistoryScreenPreview() {
    // Passing null as the model makes state null, so this preview draws nothing.
    HistoryScreen(null, rememberNavController())
}

/**
 * The points card stays fixed at the top while only the list below it scrolls, using the list
 * state owned by HistoryScreen.
 */
@Composable
private fun SuccessView(
    pointsText: MutableStateFlow<String>?,
    navController: NavHostController?,
    listState: LazyListState,
    items: MutableStateFlow<List<HistoryEntity>>,
    loadNextPage:  () -> Unit
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        HistoryScreenPointsCard(pointsText, navController)

        // Each new list emitted by the items flow recomposes the lazy column, and appended pages
        // appear as more rows.
        val itemList = items.collectAsState().value

        LazyColumn(
            modifier = Modifier.fillMaxWidth(),
            state = listState,
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // A constant null content type puts every row in one type, and no key is given, so
            // rows are identified by their position.
            itemsIndexed(items = itemList, contentType = { _, _ -> null }) { index, item ->
                HistoryScreenItem(
                    titleText = item.REASON,
                    dateText = item.date,
                    pointsText = item.PT,
                    status = item.STATUS
                )
                // Dividers go only between rows, not after the last one; with three rows, indices
                // 0 and 1 get one each.
                if (index < itemList.lastIndex) {
                    Divider(
                        modifier = Modifier.padding(start = 64.dp),
                        thickness = 1.dp,
                        color = getCheckpointsPalette().getLightGray()
                    )
                }
                // Request the next page once the second-to-last item is composed
                if (index == itemList.lastIndex - 1) {
                    // This call runs during composition, so it repeats whenever that row is
                    // composed again, such as when it scrolls back into view. With one item,
                    // lastIndex - 1 is -1 and no page is requested; with two items, it fires at
                    // index 0.
                    loadNextPage()
                }
            }



        }
    }
}
