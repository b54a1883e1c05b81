/*
 * Defines the app's navigation destinations as a sealed hierarchy, each carrying a route path and
 * the typed arguments that path declares. Objects with plain names are fixed screens without
 * arguments. The others embed {name} placeholders, each matched by name to a navArgument, so a
 * placeholder and its argument must be renamed together.
 */
package com.bradeza.app.redesign.navigation

import androidx.annotation.Keep
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavType
import androidx.navigation.navArgument

@Keep
sealed class NavRoute(
    val path: String,
    val arguments: List<NamedNavArgument> = emptyList()
) {

    object Splash : NavRoute("Splash")
    object OnBoarding : NavRoute("OnBoarding")
    object AuthenticationHome : NavRoute("AuthenticationHome")
    object Login : NavRoute("Login")
    object Register : NavRoute("Register")
    object ResetPasswordScreen : NavRoute("ResetPasswordScreen")
    object TourScreen : NavRoute("TourScreen")
    object UserInformation : NavRoute("UserInformation")
    object Home : NavRoute("Home")
    object AvailableRewards : NavRoute("AvailableRewards")
    object RewardsConfirmation : NavRoute("RewardsConfirmation")
    object RewardsVerification : NavRoute("RewardsVerification")
    object RewardsVerificationCode : NavRoute("RewardsVerificationCode")
    object BonusCodeFirstScreen : NavRoute("BonusCodeFirstScreen")
    object BonusCodeSecondScreen : NavRoute("BonusCodeSecondScreen")
    object BonusCodeThirdScreen : NavRoute("BonusCodeThirdScreen")
    object Referrals : NavRoute("Referrals")
    object MessageCenter : NavRoute("MessageCenter")
    object PasswordChange : NavRoute("PasswordChange")
    /**
     * The product value is a required path segment, so navigating to "ScanProducts/abc" yields
     * product "abc".
     */
    object ScanProducts : NavRoute(
        "ScanProducts/{product}",
        arguments = listOf(
            navArgument("product") {
                type = NavType.StringType
            },
        )
    )
    /**
     * All six values are query parameters, matched to the arguments by name rather than by
     * position, so the list order need not follow the path.
     */
    object SurveyWebView : NavRoute("SurveyWebView?surveyId={surveyId}&ptValue={ptValue}&position={position}&loi={loi}&isProfiler={isProfiler}&url={url}",
            arguments = listOf(
                navArgument("url") {
                    type = NavType.StringType
                },
                navArgument("surveyId") {
                    type = NavType.StringType
                },
                navArgument("ptValue") {
                    type = NavType.StringType
                },
                navArgument("position") {
                    type = NavType.StringType
                },
                navArgument("loi") {
                    type = NavType.StringType
                },
                navArgument("isProfiler") {
                    type = NavType.StringType
                }
            ))
    object RewardsRedeem : NavRoute("RewardsRedeem")

    /**
     * The default id "{id}" makes RewardsDetail() produce the template "RewardsDetail/{id}" for
     * registering the destination, while RewardsDetail("42") produces "RewardsDetail/42" for
     * navigating to it.
     */
    @Keep
    data class RewardsDetail(
        val id: String = "{id}",
    ) : NavRoute(
        "RewardsDetail/$id",
        arguments = listOf(
            navArgument("id") {
                type = NavType.StringType
            }
        )
    )

    object WebPage : NavRoute(
        "WebPage?title={title}&url={url}&backButtonText={backButtonText}&useCloseButton={useCloseButton}",
        arguments = listOf(
            navArgument("title") {
                type = NavType.StringType
            },
            navArgument("url") {
                type = NavType.StringType
            },
            navArgument("backButtonText") {
                type = NavType.StringType
            },
            navArgument("useCloseButton") {
                // Unlike the other arguments, this one is parsed as a boolean, so the route must
                // carry "true" or "false".
                type = NavType.BoolType
            }
        )
    )
}
