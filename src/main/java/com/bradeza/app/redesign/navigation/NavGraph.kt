/*
 * Builds the app's navigation graph: a NavHost whose start route is chosen by the caller and whose
 * destinations are registered by NavRoute path. Most destinations call a factory such as
 * renderLogin or ShowBonusCodeFirstScreen that returns a lambda, which is then invoked with the
 * destination's receiver scope and its NavBackStackEntry. The two rewards view models are created
 * once, outside the NavHost, so the rewards and redeem destinations all share the same instances.
 * The splash view model comes from the caller rather than from Hilt. Deep links reach only Home
 * and MessageCenter.
 */
package com.bradeza.app.redesign.navigation

import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navDeepLink
import com.bradeza.app.redesign.ui.authentication.home.AuthHomeScreen
import com.bradeza.app.redesign.ui.genericWebPage.WebPageScreen
import com.bradeza.app.redesign.ui.productScan.ScanProductsView
import com.bradeza.app.redesign.ui.productScan.ScanProductsViewModel
import com.bradeza.app.redesign.ui.referrals.ReferralScreen
import com.bradeza.app.redesign.ui.referrals.ReferralsViewModel
import com.bradeza.app.redesign.ui.resetPassword.ResetPasswordScreen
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

    // hiltViewModel is called here, above the NavHost, so it is scoped to the enclosing
    // ViewModelStoreOwner rather than to one back stack entry. State set on one rewards screen is
    // therefore still there on the next; calling hiltViewModel inside each destination would give
    // every entry its own empty instance.
    val availableRewardsViewModel = hiltViewModel<AvailableRewardsViewModel>()
    val redeemViewModel = hiltViewModel<RedeemViewModel>()

    // The graph opens on the route whose path the caller passes, so the caller decides between
    // splash, auth and the other entry points.
    NavHost(
        navController = navController,
        startDestination = startDestination.path
    ) {
        composable(NavRoute.AuthenticationHome.path) {
            AuthHomeScreen(navGraph = navController)
        }
        composable(NavRoute.Login.path) {
            renderLogin(navController)(this, it)
        }
        composable(NavRoute.Register.path) {
            RegisterRoute(navController)(this, it)
        }
        // The login screen opens reset password; going back returns to it.
        composable(NavRoute.ResetPasswordScreen.path) {
            // The hiltViewModel() call here runs inside the destination, so its type comes from
            // ResetPasswordScreen's parameter and its scope is this back stack entry.
            ResetPasswordScreen(navController, hiltViewModel()) { navController.popBackStack() }
        }

        // Tabs Screens
        composable(
            route = NavRoute.Home.path,
            deepLinks = listOf(
                navDeepLink(PrivacyCenterDeepLink),
                navDeepLink(RewardsDeepLink),
                navDeepLink(SurveyDeepLink),
                navDeepLink(SettingsDeepLink),
                navDeepLink(InStoreDeepLink),
            )
        ) {
            // Each of the five deep link patterns above resolves to this one Home route, and the
            // matching entry is passed into TabsRoute's lambda.
            TabsRoute(navController)(this, it)
        }

        composable(NavRoute.Referrals.path) {
            ReferralScreen(
                controller = navController,
                model = hiltViewModel<ReferralsViewModel>()
            )
        }

        // Splash screen
        composable(NavRoute.Splash.path) {
            // The splash screen gets the caller's SplashViewModel instance, so it shares that view
            // model's state with the code that chose the start destination.
            SplashScreen(navController, viewModel)
        }

        NavRoute.ScanProducts.let {
            // The route's declared arguments are registered with its path, so the back stack entry
            // carries parsed values for ScanProductsView's view model.
            composable(it.path, it.arguments) {
                ScanProductsView(navController, hiltViewModel<ScanProductsViewModel>())
            }
        }

        NavRoute.WebPage.let { navRoute ->
            composable(navRoute.path, navRoute.arguments) {
                WebPageScreen(navController)
            }
        }

        composable(NavRoute.UserInformation.path) {
            renderUserInformation(navController)(this, it)
        }

        composable(NavRoute.TourScreen.path) {
            renderTour(navController)(this, it)
        }

        composable(
            route = NavRoute.MessageCenter.path,
            deepLinks = listOf(
                navDeepLink(configureMessageCenterDeepLink)
            )
        ) {
            renderMessageCenter(navController)(this, it)
        }

        composable(NavRoute.PasswordChange.path) {
            renderChangePassword(navController)(this, it)
        }

        // Rewards screens

        composable(NavRoute.AvailableRewards.path) {
            renderAvailableRewards(
                controller = navController,
                availableRewardsViewModel = availableRewardsViewModel
            )(this, it)
        }

        // A fresh RewardsDetail instance is built only to read its path pattern for registration.
        composable(NavRoute.RewardsDetail().path) {
            renderRewardsDetail(
                controller = navController,
                availableRewardsViewModel = availableRewardsViewModel
            )(this, it)
        }

        composable(NavRoute.RewardsRedeem.path) {
            // Redeem, both verification steps and confirmation receive the same two graph-level
            // view models, so data chosen earlier in the redeem flow stays available to the later
            // steps.
            renderRedeem(
                controller = navController,
                availableRewardsViewModel = availableRewardsViewModel,
                redeemViewModel = redeemViewModel
            )(this, it)
        }
        composable(NavRoute.RewardsVerification.path) {
            ShowRedeemVerificationScreen(
                navController = navController,
                availableRewardsViewModel = availableRewardsViewModel,
                redeemViewModel = redeemViewModel
            )(this, it)
        }
        composable(NavRoute.RewardsVerificationCode.path) {
            ShowRedeemVerificationCodeScreen(
                navController = navController,
                availableRewardsViewModel = availableRewardsViewModel,
                redeemViewModel = redeemViewModel
            )(this, it)
        }
        composable(NavRoute.RewardsConfirmation.path) {
            ShowRedeemConfirmationCodeScreen(
                navController = navController,
                availableRewardsViewModel = availableRewardsViewModel,
                redeemViewModel = redeemViewModel
            )(this, it)
        }

        composable(NavRoute.BonusCodeFirstScreen.path) {
            // The three bonus code steps receive only the controller, so anything they share must
            // pass through navigation or through their own code.
            ShowBonusCodeFirstScreen(
                navController = navController
            )(this, it)
        }

        composable(NavRoute.BonusCodeSecondScreen.path) {
            ShowBonusCodeSecondScreen(
                navController = navController
            )(this, it)
        }

        composable(NavRoute.BonusCodeThirdScreen.path) {
            ShowBonusCodeThirdScreen(
                navController = navController
            )(this, it)
        }

        composable(NavRoute.SurveyWebView.path) {
            // The survey web view is reached by its route only and has no deep link of its own
            // here; the SurveyDeepLink above opens Home instead.
            SurveyWebViewRoute(
                controller = navController,
            )(this, it)
        }

    }
}
