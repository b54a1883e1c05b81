package com.bradeza.app.redesign.navigation

import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navDeepLink
import com.bradeza.app.redesign.ui.authentication.home.AuthHomeScreen
import com.bradeza.app.redesign.ui.genericWebPage.webPageScreen
import com.bradeza.app.redesign.ui.productScan.ScanProductsView
import com.bradeza.app.redesign.ui.productScan.ScanProductsViewModel
import com.bradeza.app.redesign.ui.referrals.ReferralScreen
import com.bradeza.app.redesign.ui.referrals.ReferralsViewModel
import com.bradeza.app.redesign.ui.rewards.available.AvailableRewardsViewModel
import com.bradeza.app.redesign.ui.rewards.redeem.RedeemViewModel
import com.bradeza.app.redesign.ui.splash.SplashScreen
import com.bradeza.app.redesign.ui.splash.SplashViewModel

@Composable
fun CheckpointsNavigation(
    navController: NavHostController,
    startDestination: NavRoute,
    viewModel: SplashViewModel
) {

    // Created outside NavHost, so this instance belongs to the caller's ViewModelStoreOwner rather
    // than to one back-stack entry. Every rewards screen below gets the same instance, and its
    // state survives moving between them.
    val availableRewardsViewModel = hiltViewModel<AvailableRewardsViewModel>()
    // Shared across the redeem, verification and confirmation screens, so state set on one step is
    // still there on the next.
    val redeemViewModel = hiltViewModel<RedeemViewModel>()

    NavHost(
        navController = navController,
        startDestination = startDestination.path
    ) {
        composable(NavRoute.AuthenticationHome.path) {
            AuthHomeScreen(navController = navController)
        }
        composable(NavRoute.Login.path) {
            it.renderLogin(navController)
        }
        composable(NavRoute.Register.path) {
            it.renderRegisterScreen(navController)
        }

        // Tabs Screens
        composable(
            route = NavRoute.Home.path,
            deepLinks = listOf(
                navDeepLink { addPrivacyCenterDeepLink },
                navDeepLink { addRewardsDeepLink },
                navDeepLink { addSurveyDeepLink },
                navDeepLink { addSettingsDeepLink },
                navDeepLink { addInStoreDeepLink },
            )
        ) {
            it.renderTabsScreen(navController)
        }

        composable(NavRoute.Referrals.path) {
            ReferralScreen(
                navHostController = navController,
                referralsViewModel = hiltViewModel<ReferralsViewModel>()
            )
        }

        // Splash screen
        composable(NavRoute.Splash.path) {
            // Receives the caller's instance, not a per-entry one, so the splash screen shares
            // state with whoever created CheckpointsNavigation.
            SplashScreen(navController, viewModel)
        }

        NavRoute.ScanProducts.let {
            // Registering the route's arguments lets the placeholders in the path be parsed into
            // the entry's arguments.
            composable(it.path, it.arguments) {
                // Scoped to this entry, so each visit to ScanProducts starts with a fresh
                // ViewModel.
                ScanProductsView(navController, hiltViewModel<ScanProductsViewModel>())
            }
        }

        NavRoute.WebPage.let { navRoute ->
            composable(navRoute.path, navRoute.arguments) {
                webPageScreen(navController)
            }
        }

        composable(NavRoute.UserInformation.path) {
            it.renderUserInformation(navController)
        }

        composable(NavRoute.TourScreen.path) {
            it.renderTour(navController)
        }

        // A deep link can open Message Center directly, so it may be the first screen shown rather
        // than one reached from Home.
        composable(
            route = NavRoute.MessageCenter.path,
            deepLinks = listOf(
                navDeepLink { configureMessageCenterDeepLink }
            )
        ) {
            it.renderMessageCenter(navController)
        }

        composable(NavRoute.PasswordChange.path) {
            it.renderChangePassword(navController)
        }

        // Rewards screens

        composable(NavRoute.AvailableRewards.path) {
            it.renderAvailableRewards(
                navHostController = navController,
                availableRewardsViewModel = availableRewardsViewModel
            )
        }

        composable(NavRoute.RewardsDetail().path) {
            it.renderRewardsDetail(
                navHostController = navController,
                availableRewardsViewModel = availableRewardsViewModel
            )
        }

        composable(NavRoute.RewardsRedeem.path) {
            it.renderRedeem(
                navHostController = navController,
                availableRewardsViewModel = availableRewardsViewModel,
                redeemViewModel = redeemViewModel
            )
        }
        composable(NavRoute.RewardsVerification.path) {
            it.showRedeemVerificationScreen(
                navHostController = navController,
                availableRewardsViewModel = availableRewardsViewModel,
                redeemViewModel = redeemViewModel
            )
        }
        composable(NavRoute.RewardsVerificationCode.path) {
            it.showRedeemVerificationCodeScreen(
                navHostController = navController,
                availableRewardsViewModel = availableRewardsViewModel,
                redeemViewModel = redeemViewModel
            )
        }
        composable(NavRoute.RewardsConfirmation.path) {
            it.showRedeemConfirmationCodeScreen(
                navHostController = navController,
                availableRewardsViewModel = availableRewardsViewModel,
                redeemViewModel = redeemViewModel
            )
        }

        composable(NavRoute.BonusCodeFirstScreen.path) {
            it.showBonusCodeFirstScreen(
                navHostController = navController
            )
        }

        composable(NavRoute.BonusCodeSecondScreen.path) {
            it.showBonusCodeSecondScreen(
                navHostController = navController
            )
        }

        composable(NavRoute.BonusCodeThirdScreen.path) {
            it.showBonusCodeThirdScreen(
                navHostController = navController
            )
        }

        composable(NavRoute.SurveyWebView.path) {
            it.renderSurveyWebView(
                navHostController = navController,
            )
        }

    }
}
