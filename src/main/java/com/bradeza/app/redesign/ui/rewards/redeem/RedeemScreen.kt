/*
 * Draws the reward checkout screen: it tags an analytics screen view, lays out a full-size column
 * on the palette background with a toolbar, then chooses its content from the redeem view model's
 * page state. Only the Review step shows content: the first checkout step screen, built from the
 * prize selected in the rewards view model plus the review and account flows from the redeem view
 * model. Its callbacks navigate to the verification or user information routes, or call back into
 * the redeem view model. Verification and Checkout draw nothing under the toolbar here.
 */
package com.bradeza.app.redesign.ui.rewards.redeem

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.bradeza.analytics.AnalyticsScreens
import com.bradeza.app.redesign.domain.entities.RewardPrize
import com.bradeza.app.redesign.navigation.NavRoute
import com.bradeza.app.redesign.ui.common.Toolbar
import com.bradeza.app.redesign.ui.common.getBackgroundColor
import com.bradeza.app.redesign.ui.common.getCheckpointsPalette
import com.bradeza.app.redesign.ui.common.viewModel.PointsViewModel
import com.bradeza.app.redesign.ui.rewards.available.AvailableRewardsViewModel
import com.bradeza.app.redesign.ui.rewards.redeem.review.RewardCheckoutFirstStepScreen
import com.bradeza.app.redesign.ui.rewards.redeem.review.UpdateInformationViewModel
import com.bradeza.app.redesign.utils.tagScreenView

@Composable
fun RedeemScreen(
    navController: NavHostController,
    pointsViewModel: PointsViewModel? = hiltViewModel(),
    rewardsViewModel: AvailableRewardsViewModel,
    redeemViewModel: RedeemViewModel?,
    updateInformationViewModel: UpdateInformationViewModel?

    ) {
        tagScreenView(AnalyticsScreens.REWARDS_CHECKOUT_REVIEW)

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(getBackgroundColor(getCheckpointsPalette()))
    ) {
        Toolbar(
            null,
            true,
            navController,
            "Reward Checkout"
        )
        // Collecting the state flow recomposes this screen whenever the page step changes; a null
        // view model or flow falls back to Review, so the preview lands on that branch.
        when (redeemViewModel?.pageStateFlow?.collectAsState()?.value
            ?: RedeemPageStates.Review) {
            RedeemPageStates.Review -> {
                // Content needs both a selected prize and a redeem view model; if either is null,
                // the branch draws nothing.
                rewardsViewModel.selectedPrizeDetail?.let { prize ->
                    redeemViewModel?.let {
                        val reviewState =
                            redeemViewModel.reviewStateFlow
                        val prizeCategoryId = rewardsViewModel.selectedPrizeDetail?.prizeId ?: ""
                        val accountFlow = redeemViewModel.accountFlow
                        // The review and account flows are passed uncollected, and the prize init
                        // and dialog dismissal are wrapped in lambdas bound to this prize and view
                        // model.
                        RewardCheckoutFirstStepScreen(
                            reward = (prize),
                            state = reviewState,
                            initPrizeFlow = { redeemViewModel.initPrizeFlow(prize) },
                            dismissDialog = { redeemViewModel.dismissDialog() },
                            navigateToVerification = { navController.navigate(NavRoute.RewardsVerification.path) },
                            navigateToModify = { navController.navigate(NavRoute.UserInformation.path) },
                            prizeId = prizeCategoryId,
                            model = updateInformationViewModel,
                            account = accountFlow
                        )
                    }
                }
            }
            else -> {}
        }
    }
}

@Composable
@Preview(
    uiMode = Configuration.UI_MODE_NIGHT_YES,
    device = Devices.PIXEL_2
)
@Preview(
    uiMode = Configuration.UI_MODE_NIGHT_NO,
    device = Devices.PIXEL_4
)
private fun RedeemScreenPreview() {
    val navController = rememberNavController()
    // With the redeem view model null, the page state defaults to Review but the redeem let skips,
    // so this preview shows only the toolbar.
    RedeemScreen(
        navController,
        null,
        hiltViewModel(),
        null,
        null

        )

}

@Composable
@Preview(
    uiMode = Configuration.UI_MODE_NIGHT_YES,
    device = Devices.PIXEL_2
)
@Preview(
    uiMode = Configuration.UI_MODE_NIGHT_NO,
    device = Devices.PIXEL_4
)
fun rewardCheckoutFirstStepPreview() {
    RewardPrize("", "Amazon giftcard", "350", "0", emptyList())
}
