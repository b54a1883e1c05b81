/*
 * Shows the success screen after a reward redemption. The route entry reads the selected prize
 * from the available-rewards view model and passes it to a private layout. That layout shows the
 * prize image, a confirmation message and three navigation buttons, with a one-shot confetti
 * animation drawn over everything. System back and two of the buttons unwind the back stack to the
 * home route while keeping home. The referral button pushes forward with home left below it, and
 * the keep-earning button unwinds to home and then follows a deep link built from an in-store
 * target.
 */
package com.bradeza.app.redesign.ui.rewards.redeem.confirmation

import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import com.bradeza.analytics.AnalyticsScreens
import com.bradeza.app.redesign.domain.entities.RewardPrizeDetail
import com.bradeza.app.redesign.domain.entities.UserAccountEntity
import com.bradeza.app.redesign.navigation.NavRoute
import com.bradeza.app.redesign.ui.common.CheckpointsButton
import com.bradeza.app.redesign.ui.common.getBackgroundColor
import com.bradeza.app.redesign.ui.common.getCheckpointsPalette
import com.bradeza.app.redesign.ui.common.getDarkCyan
import com.bradeza.app.redesign.ui.common.getLightGray
import com.bradeza.app.redesign.ui.common.TextStyles
import com.bradeza.app.redesign.ui.common.Toolbar
import com.bradeza.app.redesign.ui.common.viewModel.PointsViewModel
import com.bradeza.app.redesign.ui.rewards.available.AvailableRewardsViewModel
import com.bradeza.app.redesign.ui.rewards.redeem.RedeemViewModel
import com.bradeza.app.redesign.utils.PendingIntentUtility
import com.bradeza.app.redesign.utils.Targets
import com.bradeza.app.redesign.utils.getCPImageAsyncImageUrl
import com.bradeza.app.redesign.utils.tagScreenView
import com.bradeza.app.R
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Route entry for the confirmation step. The analytics tag is called directly in the composable
 * body, so it runs again on every recomposition of this function, not only once per visit. Only
 * the selected prize from availableRewardsViewModel reaches the layout.
 */
@Composable
fun RedeemConfirmationScreen(
    navController: NavHostController,
    pointsViewModel: PointsViewModel? = hiltViewModel(),
    availableRewardsViewModel: AvailableRewardsViewModel?,
    redeemViewModel: RedeemViewModel?
) {
    tagScreenView(AnalyticsScreens.REWARDS_CHECKOUT_COMPLETE)
    // Overrides system back with a pop to Home using inclusive false, so Home stays and the
    // checkout screens above it are dropped. If Home is not on the back stack, popBackStack
    // returns false and nothing is popped.
    BackHandler { navController.popBackStack(NavRoute.Home.path, false) }

    // Falls back to a fixed flow holding "0" when no PointsViewModel is supplied, so this value is
    // never null.
    val membershipPoints = pointsViewModel?.points ?: MutableStateFlow("0")

    val prizeDetail = availableRewardsViewModel?.selectedPrizeDetail
    // Either null in the chain yields an empty name, so the headline then reads: Your "" is on its
    // way!
    val prizeName = availableRewardsViewModel?.selectedPrizeDetail?.prizeName ?: ""

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top
    ) {
        Toolbar(null, showBack = true, navController = navController, title = "Close")
        Verify(prizeDetail = prizeDetail, prizeName = prizeName, controller = navController)
    }
}

@Preview()
@Composable
private fun SuccessPreview() {
    val prizeDetail = RewardPrizeDetail("", "Amazon giftcard", "350", "0", "", "", "", "", "", "", "", "")
    val userAccount = UserAccountEntity(
        1, "Alex", "Sample", "alex.sample@mail.example", "", "", "", "", "", "555010100",
        "", "", "", "", "", "", "", "", "true"
    )
    // Renders the layout with no prize and an empty name, using a throwaway nav controller, so
    // button taps have no real back stack to act on.
    Verify(
        prizeDetail = null,
        prizeName = "",
        controller = rememberNavController(),
    )
}

/**
 * Stateless layout; every action goes through controller, and prizeDetail only feeds the image URL
 * helper.
 */
@Composable
private fun Verify(
    prizeDetail: RewardPrizeDetail?,
    prizeName: String,
    controller: NavHostController,
) {
    // The composition loads asynchronously and is null until ready. LottieAnimation draws nothing
    // while it is null, so the confetti appears once loading finishes.
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.confetti))

    // A Box stacks its children in order, so the animation declared last is drawn on top of the
    // whole screen content.
    Box {
        Column(
            modifier = Modifier.fillMaxSize()
                .background(getBackgroundColor(getCheckpointsPalette())),
            verticalArrangement = Arrangement.Top
        ) {
            // The modifier order matters. Padding comes first, so the clip and aspect ratio apply
            // to the inner area. On a 360dp-wide screen the box is 328dp wide and about 181dp tall
            // (328 / 1.81).
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .aspectRatio(1.81f),
            ) {
                // FillWidth scales the image to the box width, so a source with a different ratio
                // is cropped or leaves empty space vertically rather than being stretched.
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(getCPImageAsyncImageUrl(prizeDetail))
                        .crossfade(true)
                        .build(),
                    contentDescription = "", modifier = Modifier
                        .fillMaxSize(),
                    contentScale = ContentScale.FillWidth
                )
            }

            // White card under the image. The bottom action column below is aligned inside this
            // same Box, so it overlays the card's lower edge instead of following it.
            Box(modifier = Modifier.wrapContentHeight().background(Color.White)) {
                Column(
                    modifier =
                    Modifier.fillMaxSize().padding(16.dp),
                    verticalArrangement = Arrangement.Top
                ) {
                    Text(
                        "Confirmation",
                        textAlign = TextAlign.Center,
                        style = TextStyles.h2
                    )

                    Icon(
                        modifier = Modifier
                            .height(70.dp)
                            .width(52.dp)
                            .align(Alignment.CenterHorizontally),
                        painter = painterResource(R.drawable.ic_redeem_done),
                        contentDescription = "",
                        tint = Color.Unspecified
                    )
                    Text(
                        modifier = Modifier
                            .padding(top = 16.dp)
                            .align(Alignment.CenterHorizontally),
                        text = "Your \"$prizeName\" is on its way!",
                        textAlign = TextAlign.Center,
                        style = TextStyles.h3.copy(fontWeight = FontWeight.Bold)
                    )
                    Text(
                        modifier =
                        Modifier.padding(top = 16.dp),
                        text =
                        "Please allow up to 14 days for prize redemptions. But don't worry, most users get their prizes much faster.",
                        textAlign = TextAlign.Center,
                        style = TextStyles.body
                    )

                    // Returns to the existing Home entry rather than pushing a new one, which
                    // drops this screen and the redeem flow beneath it.
                    CheckpointsButton(
                        text = "Redeem Another Reward",
                        modifier = Modifier
                            .padding(top = 32.dp)
                            .fillMaxWidth()
                            .border(
                                BorderStroke(1.dp, getDarkCyan(getCheckpointsPalette())),
                                RoundedCornerShape(32.dp)
                            )
                            .height(42.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent),
                        onClick = {
                            controller.popBackStack(NavRoute.Home.path, false)
                        }
                    )

                    // Opens the referrals screen. The popUpTo below decides what remains
                    // underneath it.
                    CheckpointsButton(
                        text = "Refer A Friend",
                        modifier = Modifier
                            .padding(top = 16.dp)
                            .fillMaxWidth()
                            .border(
                                BorderStroke(1.dp, getDarkCyan(getCheckpointsPalette())),
                                RoundedCornerShape(32.dp)
                            )
                            .height(42.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent),
                        onClick = {
                            controller.navigate(NavRoute.Referrals.path) {
                                // Non-inclusive popUpTo clears everything above Home before
                                // pushing Referrals, so back from referrals lands on Home, not on
                                // this confirmation.
                                popUpTo(NavRoute.Home.path)
                            }
                        }
                    )
                }

                // Declared after the card's column, so it draws over that column's lower part. The
                // opaque background keeps the buttons underneath from showing through.
                Column(
                    modifier = Modifier.align(Alignment.BottomCenter).background(
                        getBackgroundColor(
                            getCheckpointsPalette()
                        )
                    ),
                    verticalArrangement = Arrangement.Bottom
                ) {
                    Divider(
                        thickness = 1.dp,
                        color = getLightGray(getCheckpointsPalette())
                    )
                    // Two chained padding calls add up: 16dp on the sides, 16dp on top and 24dp at
                    // the bottom around the full-width button.
                    CheckpointsButton(
                        text = "Keep Earning",
                        modifier = Modifier
                            .padding(start = 16.dp, end = 16.dp, bottom = 24.dp)
                            .padding(top = 16.dp)
                            .fillMaxWidth(),
                        onClick = {
                            controller.popBackStack(NavRoute.Home.path, false)
                            val fullUri = Uri.parse(PendingIntentUtility.buildTargetUri(Targets.IN_STORE))
                            controller.navigate(fullUri)
                        }
                    )
                }
            }
        }

        // Plays the confetti exactly once per composition of Verify and sizes itself from the
        // composition's own dimensions.
        LottieAnimation(
            composition,
            modifier = Modifier.wrapContentSize(),
            iterations = 1,
        )
    }
}
