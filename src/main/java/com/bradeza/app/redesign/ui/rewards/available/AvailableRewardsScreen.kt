/*
 * Shows a rewards list whose content follows the view model's state flow: a loading view, an empty
 * or failure view with a retry button, or a two-column grid of reward cards. Each card compares
 * the user's collected points with the reward's minimumPoints string, converted to Int, and picks
 * either a REDEEM button or a greyed VIEW button with a points-to-go label. Tapping a card or its
 * button first calls onGiftCardClicked and then navigates to the detail route for that prizeId.
 * The view model may be null, as in previews: points then count as 0 and clicks only navigate.
 */
package com.bradeza.app.redesign.ui.rewards.available

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.bradeza.app.R
import com.bradeza.app.redesign.domain.entities.RewardPrize
import com.bradeza.app.redesign.navigation.NavRoute
import com.bradeza.app.redesign.ui.common.LoadingView
import com.bradeza.app.redesign.ui.common.TextStyles
import com.bradeza.app.redesign.ui.common.CheckpointsButton
import com.bradeza.app.redesign.ui.common.getBackgroundColor
import com.bradeza.app.redesign.ui.common.getCheckpointsPalette
import com.bradeza.app.redesign.ui.stores.components.common.EmptyState
import com.bradeza.app.redesign.utils.getCPImageAsyncImageUrl
import kotlin.math.abs

/**
 * Renders one reward card whose lower part depends on the live points value, so the card
 * recomposes when pointsFlow emits.
 */
@Composable
fun AvailableRewardsItem(reward: RewardPrize, viewModel: AvailableRewardsViewModel?, navController: NavHostController) {

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                // The view model is told about the selection before navigation, so it can act on
                // the chosen reward before the detail route opens; the two buttons below repeat
                // this same order.
                viewModel?.onGiftCardClicked(reward)
                navController.navigate(
                    NavRoute.RewardsDetail(reward.prizeId).path
                )
            },
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(containerColor = getCheckpointsPalette().getBackgroundColor()),
        elevation = CardDefaults.cardElevation(10.dp)
    ) {

        ConstraintLayout(
            modifier = Modifier
                .fillMaxWidth()
        ) {
            // The references tie each child to the ConstraintLayout rules below; a child placed
            // without constrainAs would sit at the top-left corner.
            val (image, title, subtitle, actionButton, actionRow, footer) = createRefs()

            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(getCPImageAsyncImageUrl(reward))
                    .crossfade(true)
                    .build(),
                contentDescription = "",
                contentScale = ContentScale.Crop,
                modifier = Modifier
                    .clip(shape = RoundedCornerShape(10.dp))
                    .constrainAs(image) {
                        top.linkTo(parent.top)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        width = Dimension.wrapContent
                        // The ratio sets height from width as 2 to 1.5, so an image 160dp wide
                        // gets 120dp of height.
                        height = Dimension.ratio("2:1.5")
                    }
                    .padding(8.dp),
            )


            Text(
                text = reward.prizeName,
                modifier = Modifier
                    .constrainAs(title) {
                        // The title hangs from the image's bottom edge, and maxLines caps it at
                        // two lines.
                        top.linkTo(image.bottom)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        width = Dimension.wrapContent
                    }
                    .padding(horizontal = 8.dp),
                textAlign = TextAlign.Center,
                maxLines = 2,
                style = TextStyles.body
            )

            // minimumPoints is a String, so this concatenates text, and "350" shows as "350pts+";
            // the same value must parse as an Int further down.
            Text(
                text = reward.minimumPoints + "pts+",
                modifier = Modifier
                    .constrainAs(subtitle) {
                        top.linkTo(title.bottom)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        width = Dimension.wrapContent
                    }
                    .padding(horizontal = 8.dp),
                textAlign = TextAlign.Center,
                style = TextStyles.small
            )

            // With no view model the whole chain yields null and points fall back to 0, which puts
            // every reward with a positive minimum into the VIEW branch.
            val availablePoints = viewModel?.pointsFlow?.collectAsState()
            val points = availablePoints?.value?.toInt() ?: 0
            // Example: 400 points against a minimum of "350" gives 50, which shows REDEEM; 200
            // points gives -150 and the label "150 points to go".
            val difference = points - reward.minimumPoints.toInt()
            // A difference of exactly zero counts as enough points, so the check is inclusive.
            if (difference >= 0) {
                // Both branches reuse the actionButton and actionRow references, so only one pair
                // of them exists in any single composition.
                CheckpointsButton(text = "REDEEM",
                    modifier = Modifier
                        .constrainAs(actionButton) {
                            top.linkTo(title.bottom)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                            bottom.linkTo(parent.bottom)
                        }
                        .padding(top = 0.dp, bottom = 4.dp),
                    onClick = {
                        viewModel?.onGiftCardClicked(reward)
                        navController.navigate(
                            NavRoute.RewardsDetail(reward.prizeId).path
                        )
                    })

                // The row sits under the button and fills the width between the parent edges; with
                // SpaceBetween, the check icon goes to the left and the label to the right.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .constrainAs(actionRow) {
                            top.linkTo(actionButton.bottom)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                            bottom.linkTo(parent.bottom)
                            width = Dimension.fillToConstraints
                        }
                        .padding(bottom = 8.dp),
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Icon(imageVector = Icons.Filled.CheckCircle, contentDescription = "", tint = Color.Green)
                    Text(
                        text = "Redeem Now",
                        modifier = Modifier
                            .padding(horizontal = 8.dp)
                            .align(Alignment.CenterVertically),
                        color = Color.Green,
                        textAlign = TextAlign.Center,
                        style = TextStyles.small
                    )
                }
            } else {

                // The container is the gray resource at 20% alpha, which marks the reward as not
                // yet reachable while the button still stays clickable.
                val buttonColors = ButtonDefaults.buttonColors(
                    containerColor = colorResource(R.color.gray).copy(alpha = 0.2f),
                    contentColor = colorResource(R.color.titleColor)
                )
                // VIEW navigates exactly like REDEEM, so a user can open the details of a reward
                // they cannot afford yet; it differs from REDEEM only in colours and a larger
                // bottom padding.
                CheckpointsButton(text = "VIEW",
                    modifier = Modifier
                        .constrainAs(actionButton) {
                            top.linkTo(title.bottom)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                            bottom.linkTo(parent.bottom)
                        }
                        .padding(top = 0.dp, bottom = 16.dp),
                    colors = buttonColors,
                    onClick = {
                        viewModel?.onGiftCardClicked(reward)
                        navController.navigate(
                            NavRoute.RewardsDetail(reward.prizeId).path
                        )
                    })

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .constrainAs(actionRow) {
                            top.linkTo(actionButton.bottom)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                            bottom.linkTo(parent.bottom)
                            width = Dimension.fillToConstraints
                        }
                        .padding(bottom = 8.dp),
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // abs turns the negative shortfall into a positive count; difference is always
                    // below zero in this branch.
                    Text(
                        text = "${abs(difference)} points to go",
                        modifier = Modifier
                            .padding(horizontal = 8.dp)
                            .align(Alignment.CenterVertically),
                        textAlign = TextAlign.Center,
                        style = TextStyles.small
                    )
                }
            }
        }
    }
}


/**
 * With a null view model the points count as 0, so this preview shows the card with a minimum of
 * "350" in its VIEW state with "350 points to go".
 */
@Preview
@Composable
fun AvailableRewardsItemPreview() {
    AvailableRewardsItem(
        RewardPrize("", "Amazon giftcard", "350", "0", listOf()),
        null, rememberNavController()
    )
}


/**
 * Chooses the whole screen body from the current state value inside a white, centred Box.
 */
@Composable
fun AvailableRewardsScreen(navController: NavHostController, viewModel: AvailableRewardsViewModel?) {

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White), contentAlignment = Alignment.Center
    ) {
        // State stays null without a view model, and then the when falls through to the else
        // branch and draws nothing inside the box.
        val state = viewModel?.state?.collectAsState()?.value

        when (state) {
            AvailableRewardsState.EmptyState -> {
                // The empty and failure states both retry through getAvailableRewards.
                EmptyState(title = "No History Available.", message = "",
                    onButtonClick = {
                        viewModel?.getAvailableRewards()
                    })
            }

            // Shows the same retry button as the empty state, but with a failure title.
            AvailableRewardsState.Failure -> {
                EmptyState(title = "Something went wrong.",
                    message = "",
                    onButtonClick = {
                        viewModel?.getAvailableRewards()
                    })
            }

            // LoadingView sits at the centre of the Box because of its contentAlignment.
            AvailableRewardsState.Loading -> {
                LoadingView()
            }

            is AvailableRewardsState.Success -> {
                // The is check smart-casts state, which makes the elements list reachable here.
                SuccessView(state.elements, navController, viewModel)
            }

            else -> {

            }
        }
    }
}


@Preview
@Composable
private fun AvailableRewardsScreenPreview() {
    // Passing null makes this preview show only the blank white background, because no state is
    // ever collected.
    AvailableRewardsScreen(rememberNavController(), null)
}


/**
 * Lays out a heading above a grid holding one card per reward, and passes the same view model and
 * nav controller to every card.
 */
@Composable
fun SuccessView(
    elements: List<RewardPrize>,
    navController: NavHostController,
    viewModel: AvailableRewardsViewModel?
) {

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        val points = viewModel?.pointsFlow
        Text(text = "Select Reward", style = TextStyles.h3, modifier = Modifier.padding(16.dp))

        // Fixed(2) makes every row hold two cards, each taking half of the width left after the
        // 16dp side padding and the 10dp gap.
        LazyVerticalGrid(
            modifier = Modifier.fillMaxSize(),
            columns = GridCells.Fixed(2),
            contentPadding = PaddingValues(
                horizontal = 16.dp, vertical = 8.dp
            ),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Each reward becomes its own grid item in list order, so 5 rewards fill three rows
            // and the last row has one card on the left.
            elements.forEach { reward ->
                item {
                    AvailableRewardsItem(reward, viewModel, navController)
                }
            }
        }
    }
}
