/*
 * Shows the detail page for one reward: RewardsDetailScreen switches on the view model's load
 * state and, on success, SuccessView finds the reward whose prizeId matches the route argument and
 * hands it to AvailableRewardsItem. AvailableRewardsItem keeps the chosen prize detail in a
 * remembered MutableStateFlow that ValueSelector writes on each tap. Every other part of the page
 * (image, name, progress bar, points line, description and redeem button) re-reads that flow. The
 * user's points arrive as a string flow that is parsed as a number for the progress ratio and the
 * affordability check. Pressing redeem passes the current detail back to SuccessView, which stores
 * it on the view model and navigates to the redeem route.
 */
package com.bradeza.app.redesign.ui.rewards.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.bradeza.analytics.AnalyticsScreens
import com.bradeza.app.R
import com.bradeza.app.redesign.domain.entities.RewardPrize
import com.bradeza.app.redesign.domain.entities.RewardPrizeDetail
import com.bradeza.app.redesign.navigation.NavRoute
import com.bradeza.app.redesign.ui.common.CheckpointsButton
import com.bradeza.app.redesign.ui.common.AccentColor
import com.bradeza.app.redesign.ui.common.CheckpointsPalette
import com.bradeza.app.redesign.ui.common.getCheckpointsPalette
import com.bradeza.app.redesign.ui.common.getCyan
import com.bradeza.app.redesign.ui.common.getDarkCyan
import com.bradeza.app.redesign.ui.common.getLightGray
import com.bradeza.app.redesign.ui.common.MutedColor
import com.bradeza.app.redesign.ui.common.getPrimaryColor
import com.bradeza.app.redesign.ui.common.LoadingView
import com.bradeza.app.redesign.ui.common.TextStyles
import com.bradeza.app.redesign.ui.common.Toolbar
import com.bradeza.app.redesign.ui.rewards.available.AvailableRewardsState
import com.bradeza.app.redesign.ui.rewards.available.AvailableRewardsViewModel
import com.bradeza.app.redesign.ui.stores.components.common.EmptyState
import com.bradeza.app.redesign.utils.getCPImageAsyncImageUrl
import com.bradeza.app.redesign.utils.tagScreen
import kotlinx.coroutines.flow.MutableStateFlow
import logging.AppLogger

/**
 * Chains every element top to bottom starting from the image, while the redeem section is pinned
 * to the parent's bottom and the description stretches into the gap between them. pointsText must
 * hold a numeric string, because it is parsed with toFloat and toInt during composition.
 */
@Composable
fun AvailableRewardsItem(reward: RewardPrize, pointsText: MutableStateFlow<String>, onRedeem: (prizeDetail: RewardPrizeDetail) -> Unit) {
    // Null when reward.prizes is empty; in that case the name and description fall back to empty
    // text and redeem passes nothing on. remember keeps the chosen detail across recompositions.
    val prizeDetailState = remember {
        MutableStateFlow(reward.prizes.lastOrNull())
    }
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top
        ) {
                ConstraintLayout(modifier = Modifier
                    .fillMaxSize()
                    .background(Color.White)) {
                    // One reference per constrained child; each is linked to its neighbour in the
                    // constrainAs blocks below to build the vertical order.
                    val (image,
                        rewardValue,
                        priceValueSelector,
                        valueSelected,
                        description ,
                        pointsDescription ,
                        progressBar ,
                        details,
                        detailsValue,
                        redeemSection) = createRefs()

                    // The 150dp preferred size comes from the constraints, and padding is applied
                    // before clip, so the rounded corners are cut on the padded area inside that
                    // size.
                    Box(
                        modifier = Modifier
                            .constrainAs(image) {
                                top.linkTo(parent.top)
                                start.linkTo(parent.start, 16.dp)
                                end.linkTo(parent.end, 16.dp)
                                width = Dimension.preferredValue(150.dp)
                                height = Dimension.preferredValue(150.dp)
                            }
                            .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 0.dp)
                            .clip(shape = RoundedCornerShape(16.dp))
                    ) {
                        // The image follows the selected detail, so a new request is built when
                        // the selection changes and crossfade blends from the old image.
                        AsyncImage(
                            model = ImageRequest.Builder(LocalContext.current)
                                .data(getCPImageAsyncImageUrl(prizeDetailState.collectAsState().value))
                                .crossfade(true)
                                .build(),
                            contentDescription = "",
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Fit
                        )
                    }

                    Text(text = "Reward Value:",
                        modifier = Modifier
                            .constrainAs(rewardValue) {
                                top.linkTo(image.bottom, 16.dp)
                                start.linkTo(parent.start, 16.dp)
                                end.linkTo(parent.end, 16.dp)
                            }
                            .padding(16.dp),
                        textAlign = TextAlign.Start,
                        style = TextStyles.body)

                        // Writing the tapped detail into prizeDetailState is the only way the
                        // selection changes, and every read of that flow below then recomposes
                        // with the new detail.
                        ValueSelector(
                            reward.prizes,
                            Modifier
                                .padding(start = 16.dp, end = 16.dp)
                                .constrainAs(priceValueSelector) {
                                    top.linkTo(rewardValue.bottom, margin = 16.dp)
                                    start.linkTo(parent.start, 16.dp)
                                    end.linkTo(parent.end, 16.dp)
                                }) { selected ->
                            prizeDetailState.value = selected
                        }

                    // This block recomposes on each selection; a null prize shows an empty name
                    // and description.
                    prizeDetailState.collectAsState().value.let { prize ->
                        AppLogger.log("selectedElement :$prize")

                        Text(
                            text = prize?.prizeName ?: "",
                            modifier = Modifier
                                .constrainAs(valueSelected) {
                                    top.linkTo(priceValueSelector.bottom, 16.dp)
                                    start.linkTo(parent.start, 16.dp)
                                    end.linkTo(parent.end, 16.dp)
                                }
                                .padding(start = 16.dp, top = 16.dp, end = 16.dp),
                            textAlign = TextAlign.Start,
                            maxLines = 2,
                            style = TextStyles.body,
                        )

                        // Progress is points over cost: with pointsText "175" and a pointCost of
                        // 350 this is 175f / 350 = 0.5, a half-filled bar. With no prize the
                        // divisor falls back to 1, so the ratio is the raw points count.
                        CustomLinearProgressIndicator(modifier = Modifier
                            .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 8.dp)
                            .constrainAs(progressBar) {
                                top.linkTo(valueSelected.bottom, 16.dp)
                                start.linkTo(parent.start, 16.dp)
                                end.linkTo(parent.end, 16.dp)
                                width = Dimension.fillToConstraints
                            }, progress = (pointsText.collectAsState().value.toFloat() / (prize?.pointCost?.toInt() ?: 1)))

                        // Reads the same points flow as the bar, giving for example "175/350
                        // points".
                        Text(
                            text = "${pointsText.collectAsState().value}/${ prize?.pointCost} points", modifier = Modifier
                                .constrainAs(pointsDescription) {
                                    top.linkTo(progressBar.bottom, 16.dp)
                                    start.linkTo(parent.start, 16.dp)
                                    end.linkTo(parent.end, 16.dp)
                                }
                                .padding(start = 16.dp, end = 16.dp),
                            textAlign = TextAlign.Start,
                            style = TextStyles.small
                        )


                        // Stretched between the parent margins by fillToConstraints; the 10dp link
                        // margin adds to its own 16dp top padding.
                        Divider(Modifier
                            .fillMaxWidth()
                            .padding(top = 16.dp, bottom = 16.dp)
                            .constrainAs(details) {
                                top.linkTo(pointsDescription.bottom, 10.dp)
                                start.linkTo(parent.start, 16.dp)
                                end.linkTo(parent.end, 16.dp)
                                width = Dimension.fillToConstraints
                            })

                        Text(
                            text = "Details", modifier = Modifier
                                .constrainAs(detailsValue) {
                                    top.linkTo(details.bottom, 16.dp)
                                    start.linkTo(parent.start, 16.dp)
                                    end.linkTo(parent.end, 16.dp)
                                }
                                .padding(start = 16.dp, end = 16.dp),
                            textAlign = TextAlign.Start,
                            style = TextStyles.h3
                        )

                        // Fills the height between the Details heading and the top of the redeem
                        // section and scrolls inside that space, so a long description scrolls
                        // rather than growing past the redeem section.
                        Text(text = prize?.fullDestription?:"", modifier = Modifier
                            .constrainAs(description) {
                                top.linkTo(detailsValue.bottom)
                                bottom.linkTo(redeemSection.top)
                                start.linkTo(parent.start)
                                end.linkTo(parent.end)
                                height = Dimension.fillToConstraints
                            }
                            .verticalScroll(
                                rememberScrollState()
                            )
                            .padding(16.dp),
                            textAlign = TextAlign.Start,
                            style = TextStyles.small)
                    }

                    // Runs on every recomposition of this layout, logging the current detail and
                    // points.
                    AppLogger.log("prize:${prizeDetailState.collectAsState().value} points:${pointsText.collectAsState().value}")

                    // A missing selection counts as cost 0, so the comparison below holds for any
                    // non-negative points. For example, a cost of 350 with points "400" gives 350
                    // <= 400, which picks the primary container color; with points "175" the light
                    // gray color is used instead.
                    val selectedPointCost = prizeDetailState.collectAsState().value?.pointCost?.toInt() ?: 0
                    val buttonColors = ButtonDefaults.buttonColors(
                        containerColor = if (selectedPointCost <= pointsText.collectAsState().value.toInt()) {
                            getCheckpointsPalette().getPrimaryColor()
                        } else {
                            getCheckpointsPalette().getLightGray()
                        },
                        contentColor = colorResource(R.color.titleColor)
                    )
                    // Repeats the same cost-versus-points test so the content color matches the
                    // container color choice above.
                    val buttonContentColor = if (selectedPointCost <= pointsText.collectAsState().value.toInt()) {
                        CheckpointsPalette.AccentColor
                    } else {
                        CheckpointsPalette.MutedColor
                    }

                // Declared inside the ConstraintLayout and pinned to its bottom; the description
                // above links to this section's top.
                Column(modifier = Modifier
                    .background(getCheckpointsPalette().getDarkCyan())
                    .constrainAs(redeemSection) {
                        bottom.linkTo(parent.bottom)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        width = Dimension.fillToConstraints
                    }) {
                    Divider(modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 16.dp, bottom = 16.dp))
                    // The first argument is the same affordability comparison that chose the
                    // colors.
                    CheckpointsButton(
                        selectedPointCost <= pointsText.collectAsState().value.toInt(),
                        "Redeem",
                        Modifier
                            .fillMaxWidth()
                            .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 16.dp),
                        buttonColors,
                        buttonContentColor
                    ) {
                        // Reads the flow's value at click time, so the detail passed on is the one
                        // selected when the button is pressed; nothing is passed when no detail
                        // exists.
                        prizeDetailState.value?.let { onRedeem(it) }
                    }
                }
            }
        }

}

@Composable
@Preview
private fun AvailableRewardsScreenPreview() {
    // With a null view model the state is null, so the when in RewardsDetailScreen reaches its
    // else branch and only the white background is drawn.
    RewardsDetailScreen(rememberNavController(), null, "")
}



@Composable
@Preview
fun SuccessViewPreview() {
    // The prize id "" matches the rewardId "", so find returns this single prize and the item is
    // rendered with its one detail.
    SuccessView(
        listOf(
            RewardPrize(
                "", "Amazon giftcard", "350", "0",
                listOf(
                    RewardPrizeDetail(
                        "0", "Walmart", "some description", "long description", "asdf", "", "",
                        "350", "350", "0", "some remarks", "0"
                    )
                )
            )
        ),
        rememberNavController(),
        null,
        ""
    )
}


@Composable
@Preview
private fun CustomLinearProgressIndicatorPreview() {
    Box(modifier = Modifier
        .fillMaxWidth()
        .height(100.dp)) {
        // A progress of .5f fills half of the padded width.
        CustomLinearProgressIndicator(modifier = Modifier
            .fillMaxWidth()
            .padding(24.dp), progress = .5f)
    }
}


/**
 * Only switches on the load state; the choice of which reward to show is made later in SuccessView
 * from rewardId.
 */
@Composable
fun RewardsDetailScreen(
    navController: NavHostController,
    viewModel: AvailableRewardsViewModel?,
    rewardId: String) {
    // tagScreen is called on every composition of this function.
    tagScreen(AnalyticsScreens.REWARDS_DETAIL)

    // Null when viewModel is null; collectAsState makes each state change recompose the when
    // below.
    val availableRewardsState = viewModel?.state?.collectAsState()?.value

    Box(modifier = Modifier
        .fillMaxSize()
        .background(
        Color.White
    )) {
        // Any other state, including null, draws nothing over the white box.
        when (availableRewardsState) {
            AvailableRewardsState.EmptyState -> {
                // Both the empty and failure views retry through the same getAvailableRewards
                // call.
                EmptyState(title = "No History Available.", message = "") {
                    viewModel?.getAvailableRewards()
                }
            }
            AvailableRewardsState.Failure -> {
                EmptyState(title = "Something went wrong.", message = "") {
                    viewModel?.getAvailableRewards()
                }
            }
            AvailableRewardsState.Loading -> {
                LoadingView()
            }
            is AvailableRewardsState.Success -> {
                // elements comes from the Success state that the is-check smart-casts.
                SuccessView(availableRewardsState.elements, navController, viewModel, rewardId)
            }
            else -> {}
        }

    }

}

/**
 * Without a view model the points fall back to a fixed "0" flow, and redeem still navigates but
 * stores no selection.
 */
@Composable
fun SuccessView(elements: List<RewardPrize>, navController: NavHostController, viewModel: AvailableRewardsViewModel?, prizeId: String) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Color.White
            )) {

        // This points flow is shared with AvailableRewardsItem, which both displays it and parses
        // it as a number.
        val pointsStateFlow= viewModel?.pointsFlow?: MutableStateFlow("0")


        Toolbar(
            navController = navController,
            showBack = true,
            title = "Rewards"
            ,viewModel = null)


        // Only the first prize whose prizeId equals prizeId is shown; with no match the page stays
        // empty below the toolbar.
        elements.find { it.prizeId == prizeId }?.let {
            AvailableRewardsItem(it, pointsStateFlow) { prizeDetail ->
                viewModel?.selectPrizeDetail(prizeDetail)
                navController.navigate(NavRoute.RewardsRedeem.path)
            }
        }
    }
}

/**
 * Draws one equal-width cell per item in a rounded bar; the selected cell is a dark cyan card, and
 * the others are clickable boxes that update the local selection and then call onSelected.
 */
@Composable
private fun ValueSelector(items: List<RewardPrizeDetail>, modifier: Modifier = Modifier, onSelected: (RewardPrizeDetail)-> Unit) {
    // With an empty items list nothing is selected and no cell is highlighted.
    // Starting on the last item keeps this highlight in step with the parent's initial
    // prizeDetailState.
    val selectedIndex = remember { MutableStateFlow(items.lastOrNull()) }

    Card(
        modifier = modifier
            .fillMaxWidth()
            .height(40.dp),
        shape = RoundedCornerShape(10.dp),
        colors = CardDefaults.cardColors(containerColor = getCheckpointsPalette().getLightGray()),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
    ) {
        // Collecting the selection makes this content recompose when it changes
        selectedIndex.collectAsState().value

        Row(
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically

        ) {
            // Cells are matched to the selection by prizeId, not by position, so two items sharing
            // a prizeId would both be drawn as selected.
            items.forEachIndexed { index, item ->
                if (items[index].prizeId == selectedIndex.value?.prizeId) {
                    Card(
                        modifier = Modifier
                            .weight(1f)
                            .padding(3.dp)
                            .fillMaxHeight()
                            // The selected value is not selectable again
                            .clickable { },
                        shape = RoundedCornerShape(10.dp),
                        colors = CardDefaults.cardColors(containerColor = getCheckpointsPalette().getDarkCyan()),
                        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
                    ) {
                            Text(text = "$" + item.amtCost)
                    }
        } else {
                    // Updating the local flow first redraws the highlight here, and onSelected
                    // then moves the parent's selection to the same item.
                    Box(modifier = Modifier
                        .fillMaxSize()
                        .weight(1f)
                        .clickable {
                            selectedIndex.value = items[index]
                            onSelected(items[index])
                        }){
                        Text(
                            text = "$"+item.amtCost,
                            modifier = Modifier
                                .align(Alignment.Center),
                            style = TextStyles.h3OnPrimary.copy(fontWeight = FontWeight.Bold),
                            textAlign = TextAlign.Center,
                        )
                    }

                    // Separators are drawn only after unselected cells that are not last: with
                    // three items and the middle one selected, only one separator appears, after
                    // the first cell.
                    if (index != items.lastIndex) {
                        Box(
                            modifier = Modifier
                                .fillMaxHeight()
                                .padding(vertical = 12.dp)
                                .width(1.dp)
                                .background(Color.Gray)
                        )
                    }
                }
            }
        }
    }
}


@Composable
@Preview
private fun ValueSelectorPreview() {
    // Two details with different ids; the second starts highlighted.
    ValueSelector(items = listOf(RewardPrizeDetail("0", "", "", "", "", "", "", "", "100", "", "",""),
        RewardPrizeDetail("1", "", "", "", "","", "", "", "200", "", "","",)                        ), modifier = Modifier) {

    }
}

/**
 * Draws an 8dp-high bar whose outline and fill default to the same cyan.
 */
@Composable
fun CustomLinearProgressIndicator(
    modifier: Modifier = Modifier,
    progress: Float,
    backgroundColor: Color = getCheckpointsPalette().getCyan(),
    color: Color = getCheckpointsPalette().getCyan(),
    shape: Shape = RoundedCornerShape(16.dp)
) {
    Box(
        modifier = modifier
            .clip(shape)
            .height(8.dp)
            .border(
                width = 1.dp,
                color = color,
                shape = RoundedCornerShape(3.dp)
            ),
    ){
        // The fill's width is the progress fraction of the outer box, and the clip on the outer
        // box rounds the ends of the track around it.
        Box(
            modifier = Modifier
                .background(backgroundColor)
                .fillMaxHeight()
                .clip(RoundedCornerShape(16.dp))
                .fillMaxWidth(progress)
        )
    }
}



@Composable
@Preview
fun AvailableRewardsItemPreview(){
    // With an empty prizes list no detail is selected: progress is 0 / 1 = 0, the selector has no
    // cells, and the affordability check is 0 <= 0.
    AvailableRewardsItem(reward = RewardPrize(
        prizeId = "", prizeName = "Amazon giftcard", minimumPoints = "350", typeId = "0", prizes = listOf()), pointsText = MutableStateFlow("0"), onRedeem = {})
}
