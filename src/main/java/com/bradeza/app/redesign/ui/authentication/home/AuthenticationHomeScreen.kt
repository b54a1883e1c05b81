/*
 * Builds the pre-sign-in welcome screens in two Compose variants. Both send users to the
 * registration and login destinations through a NavHostController. AuthHomeScreen puts a wavy cyan
 * backdrop, a tutorial and a logo at the top. It anchors the footer to the bottom edge, with Log
 * In and then Sign Up each placed on top of the item below it. AuthenticationHomeScreen packs a
 * vertically centred chain of headline, reward graphic, styled description and buttons. Its
 * controller may be null so previews render without navigating. HomeBottomText turns tapped link
 * spans into web-page navigation by looking up the annotation at the tapped character offset.
 */
package com.bradeza.app.redesign.ui.authentication.home

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Colors
import androidx.compose.material.LocalTextStyle
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineBreak
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ChainStyle
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import logging.AppLogger
import com.bradeza.analytics.AnalyticsScreens
import com.bradeza.app.R
import com.bradeza.app.redesign.navigation.NavRoute
import com.bradeza.app.redesign.navigation.NavigateTo
import com.bradeza.app.redesign.ui.common.CheckpointsButton
import com.bradeza.app.redesign.ui.common.TextStyles
import com.bradeza.app.redesign.ui.common.BackgroundColor
import com.bradeza.app.redesign.ui.common.CheckpointsPalette
import com.bradeza.app.redesign.ui.common.Cyan
import com.bradeza.app.redesign.ui.common.DarkCyan
import com.bradeza.app.redesign.ui.common.shapes.WavyShape
import com.bradeza.app.redesign.utils.tagScreenView
import java.util.Calendar

/**
 * Lays out the screen in one ConstraintLayout. The bottom block is resolved from the parent's
 * bottom upward: footer first, then Log In above it, then Sign Up above Log In. Moving or removing
 * one of these references shifts everything linked above it.
 */
@Composable
fun AuthHomeScreen(navGraph: NavHostController) {
    ConstraintLayout(Modifier.fillMaxSize()) {
        // Seven references, one per constrained child. The destructuring count must match the
        // children that call constrainAs.
        val (logo, background, logIn, signUp, bottomBar, tutorial, topSpace) = createRefs()

        // Declared first, so it is drawn beneath every later child. It holds only the decorative
        // backdrop, not interactive content.
        Column(
            modifier = Modifier
                .constrainAs(background) {
                    top.linkTo(parent.top)
                    centerHorizontallyTo(parent)
                }
                .background(
                    color = CheckpointsPalette.BackgroundColor,
                ),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // CheckpointsPalette is passed as the material Colors argument, and backgroundView
            // reads its Cyan from it.
            backgroundView(CheckpointsPalette)
        }

        // Reserves the upper part of the screen above the tutorial
        Box(
            modifier = Modifier
                .fillMaxHeight(0.225f)
                .fillMaxWidth()
                .constrainAs(topSpace) {
                    // Only the top is linked. The box's job is to supply a bottom edge at 22.5% of
                    // the height for the tutorial to hang from.
                    top.linkTo(parent.top)
                }
        )

        WelcomeTutorial(
            navGraph = navGraph,
            modifier = Modifier.constrainAs(tutorial) {
                // Chaining to topSpace.bottom instead of a fixed offset keeps the tutorial's start
                // proportional to screen height.
                top.linkTo(topSpace.bottom)
                centerHorizontallyTo(parent)
            })

        // Declared after the tutorial, so on overlap the logo draws above it. Its 32dp top padding
        // lies inside the 70dp height, leaving roughly 38dp for the artwork.
        Icon(
            painter = painterResource(id = R.drawable.ic_checkpoints_name),
            contentDescription = "",
            modifier = Modifier
                .height(70.dp)
                .padding(top = 32.dp)
                .fillMaxWidth()
                .constrainAs(logo) {
                    top.linkTo(parent.top)
                    centerHorizontallyTo(parent)
                },
            tint = Color.Unspecified
        )

        // Uses CheckpointsButton's default colours. Only the Log In button below gets the cyan
        // palette and outline.
        CheckpointsButton(
            text = "Sign Up",
            modifier = Modifier
                .padding(start = 16.dp, end = 16.dp)
                .height(50.dp)
                .constrainAs(signUp) {
                    // Refers to logIn, which is declared later. ConstraintLayout resolves
                    // references after all children are declared, so declaration order does not
                    // matter for linking.
                    bottom.linkTo(logIn.top)
                    centerHorizontallyTo(parent)
                },
            onClick = {
                navGraph.navigate(NavRoute.Register.path)
            })

        HomeBottomText(
            controller = navGraph,
            modifier = Modifier
                .padding(16.dp)
                .constrainAs(bottomBar) {
                    bottom.linkTo(parent.bottom)
                    centerHorizontallyTo(parent)
                })

        // Cyan fill with dark-cyan content. This set is given only to the Log In button so it
        // reads as the secondary action.
        val colors = ButtonDefaults.buttonColors(
            containerColor = CheckpointsPalette.Cyan,
            contentColor = CheckpointsPalette.DarkCyan
        )

        CheckpointsButton(
            text = "Log In",
            modifier = Modifier
                .padding(start = 16.dp, top = 16.dp, end = 16.dp)
                .constrainAs(logIn) {
                    // Sits directly above the footer. The footer's 16dp padding plus this button's
                    // 16dp top padding set the gap between them.
                    bottom.linkTo(bottomBar.top)
                    centerHorizontallyTo(parent)
                }
                .border(
                    1.dp,
                    CheckpointsPalette.DarkCyan,
                    RoundedCornerShape(24.dp)
                ),
            colors = colors,
            onClick = {
                navGraph.navigate(NavRoute.Login.path)
            })
    }

}

@Preview(showSystemUi = true, showBackground = true)
@Composable
fun AuthHomeScreenPreview() {
    // A throwaway NavController makes the screen render in the preview. Navigation calls in the
    // preview have no real graph behind them.
    AuthHomeScreen(rememberNavController())
}

/**
 * A nullable controller lets previews pass null. Every navigation call uses ?., so taps then do
 * nothing instead of failing.
 */
@Composable
fun AuthenticationHomeScreen(controller: NavHostController? = null) {
    // Reports the WELCOME screen to analytics from inside composition.
    tagScreenView(AnalyticsScreens.WELCOME)
    Box(modifier = Modifier
        .background(color = CheckpointsPalette.BackgroundColor)
        .fillMaxSize()) {
        // The 24dp padding insets the chain from every edge of the coloured Box.
        ConstraintLayout(Modifier
            .fillMaxSize()
            .padding(24.dp)) {
            val (welcome, header, earned, stats, description, signUp, login, tour) = createRefs()
            // A packed chain groups all eight items and centres the group vertically. The top
            // padding on each item sets the gaps between them. Adding a new item to the layout
            // also means adding it to this chain.
            createVerticalChain(
                welcome, header, earned, stats, description, signUp, login, tour,
                chainStyle = ChainStyle.Packed
            )

            Text(modifier = Modifier
                .constrainAs(welcome) {
                    centerHorizontallyTo(parent)
                },
                text = "Welcome To",
                style = TextStyles.h3.copy(
                    color = Color.White
                )
            )
            Icon(
                painter = painterResource(id = R.drawable.ic_checkpoints_name),
                contentDescription = "",
                modifier = Modifier
                    .padding(top = 24.dp)
                    .constrainAs(header) {
                        // Duplicates the link the chain already creates. Kept consistent with the
                        // chain order, it does not change placement.
                        top.linkTo(welcome.bottom)
                        centerHorizontallyTo(parent)
                    },
                tint = Color.Unspecified
            )

            Icon(
                painter = painterResource(id = R.drawable.earned),
                contentDescription = "",
                modifier = Modifier
                    .padding(top = 48.dp)
                    .constrainAs(earned) {
                        top.linkTo(header.bottom)
                        centerHorizontallyTo(parent)
                    },
                tint = Color.Unspecified
            )

            Text(modifier = Modifier
                .padding(top = 16.dp)
                .constrainAs(stats) {
                    top.linkTo(earned.bottom)
                    centerHorizontallyTo(parent)
                },
                text = "In Rewards Earned the Last 30 Days",
                style = TextStyles.body.copy(
                    color = Color.White
                )
            )

            // Joins five string resources, alternating regular and bold white body text so parts 2
            // and 4 stand out.
            val str = buildAnnotatedString {
                withStyle(TextStyles.body.copy(color = Color.White).toSpanStyle()) {
                    append(stringResource(id = R.string.authentication_text_2_part1))
                }
                withStyle(
                    TextStyles.body.copy(color = Color.White, fontWeight = FontWeight.Bold).toSpanStyle()
                ) {
                    // A single space is inserted before parts 2 to 5. For example, "Earn" and
                    // "rewards" render as "Earn rewards", so the resources themselves should not
                    // start with a space.
                    append(" " + stringResource(id = R.string.authentication_text_2_part2))
                }
                withStyle(TextStyles.body.copy(color = Color.White).toSpanStyle()) {
                    append(" " + stringResource(id = R.string.authentication_text_2_part3))
                }
                withStyle(
                    TextStyles.body.copy(color = Color.White, fontWeight = FontWeight.Bold).toSpanStyle()
                ) {
                    append(" " + stringResource(id = R.string.authentication_text_2_part4))
                }
                withStyle(TextStyles.body.copy(color = Color.White).toSpanStyle()) {
                    append(" " + stringResource(id = R.string.authentication_text_2_part5))
                }
            }

            // The description carries its own styling in the annotated spans. Only the alignment
            // is set here.
            Text(
                text = str,
                modifier = Modifier
                    .padding(
                        start = 24.dp,
                        top = 48.dp,
                        end = 24.dp
                    )
                    .constrainAs(description) {
                        top.linkTo(stats.bottom)
                        centerHorizontallyTo(parent)
                    },
                textAlign = TextAlign.Center
            )

            CheckpointsButton(
                text = "Sign Up",
                modifier = Modifier
                    .padding(top = 48.dp)
                    .constrainAs(signUp) {
                        top.linkTo(description.bottom)
                        centerHorizontallyTo(parent)
                    },
                onClick = {
                    controller?.navigate(NavRoute.Register.path)
                })

            CheckpointsButton(
                text = "Login",
                modifier = Modifier
                    .padding(top = 16.dp)
                    .constrainAs(login) {
                        top.linkTo(signUp.bottom)
                        centerHorizontallyTo(parent)
                    },
                onClick = {
                    controller?.navigate(NavRoute.Login.path)
                })

            Text(modifier = Modifier
                .padding(top = 24.dp)
                .constrainAs(tour) {
                    top.linkTo(login.bottom)
                    centerHorizontallyTo(parent)
                }
                .clickable {
                    controller?.navigate(NavRoute.TourScreen.path)
                },
                text = "Take the Tour",
                style = TextStyles.body.copy(
                    color = Color.White,
                    fontWeight = FontWeight.Bold
                )
            )
        }

    }
}

@Preview(showSystemUi = true, showBackground = true)
@Composable
fun AuthenticationHomeScreenPreview() {
    AuthenticationHomeScreen(null)
}

/**
 * Builds one centred line of legal text. Each link's visible text also serves as its annotation
 * tag and item, and the click handler matches on that item.
 */
@Composable
private fun HomeBottomText(controller: NavHostController, modifier: Modifier = Modifier) {
    val termsOfServiceText = "Terms of Service"
    val termsOfServiceUrl = stringResource(id = R.string.referral_code_terms_link)
    // The year comes from the device clock at composition time. It updates only when the
    // composable recomposes.
    val currentYear = Calendar.getInstance().get(Calendar.YEAR)
    val privacyPolicyText = "Privacy Policy"
    val privacyPolicyUrl = stringResource(id = R.string.referral_code_privacy_link)
    val noticeOfFinancialIncentivesText = "Notice of Financial Incentives"
    // Unlike the other two links, this address is hard-coded rather than loaded from resources.
    val noticeOfFinancialIncentivesUrl = "https://company.example/financial-incentives-notice/"

    val bottomAnnotatedString = buildAnnotatedString {
        withStyle(
            style = SpanStyle(
                color = CheckpointsPalette.DarkCyan
            )
        ) {
            append("© $currentYear Example Company | ")
        }

        withStyle(
            style = SpanStyle(
                color = CheckpointsPalette.DarkCyan,
                textDecoration = TextDecoration.Underline
            )
        ) {
            // Tag and item are the same string. Renaming a link's text therefore changes the value
            // the when branches below compare against.
            pushStringAnnotation(privacyPolicyText, privacyPolicyText)
            append(privacyPolicyText)
        }

        withStyle(
            style = SpanStyle(
                color = CheckpointsPalette.DarkCyan
            )
        ) {
            append(" | ")
        }

        withStyle(
            style = SpanStyle(
                color = CheckpointsPalette.DarkCyan,
                textDecoration = TextDecoration.Underline
            )
        ) {
            pushStringAnnotation(termsOfServiceText, termsOfServiceText)
            append(termsOfServiceText)
        }

        withStyle(
            style = SpanStyle(
                color = CheckpointsPalette.DarkCyan
            )
        ) {
            append(" | ")
        }

        withStyle(
            style = SpanStyle(
                color = CheckpointsPalette.DarkCyan,
                textDecoration = TextDecoration.Underline
            )
        ) {
            pushStringAnnotation(
                noticeOfFinancialIncentivesText, noticeOfFinancialIncentivesText
            )
            append(noticeOfFinancialIncentivesText)
        }
    }
    // Starts from the ambient text style so the footer follows surrounding typography, overriding
    // only alignment and line breaking.
    val style = LocalTextStyle.current.copy(
        textAlign = TextAlign.Center,
        lineBreak = LineBreak.Simple
    )
    // ClickableText passes the tapped character offset. Querying annotations from that offset to
    // the same offset returns the ones covering that character, and only the first is acted on.
    ClickableText(
        text = bottomAnnotatedString,
        modifier = modifier,
        style = style,
        onClick = {
            bottomAnnotatedString.getStringAnnotations(
                start = it, end = it
            ).firstOrNull()?.let { annotation ->
                when (annotation.item) {
                    // Each branch logs a tag, then opens the matching address in the in-app web
                    // page with the link text as its title.
                    termsOfServiceText -> {
                        AppLogger.d("termsText")
                        // Catching here lets a failed navigation be printed instead of escaping
                        // the click callback and crashing the app.
                        try {
                            NavigateTo.WebPage.navigateToWebPage(
                                nav = controller,
                                title = termsOfServiceText,
                                url = termsOfServiceUrl
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    privacyPolicyText -> {
                        AppLogger.d("privacyText")
                        try {
                            NavigateTo.WebPage.navigateToWebPage(
                                nav = controller,
                                title = privacyPolicyText,
                                url = privacyPolicyUrl
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    noticeOfFinancialIncentivesText -> {
                        AppLogger.d("noticeText")
                        try {
                            NavigateTo.WebPage.navigateToWebPage(
                                nav = controller,
                                title = noticeOfFinancialIncentivesText,
                                url = noticeOfFinancialIncentivesUrl
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }

        }
    )
}

/**
 * Previews the footer alone with a throwaway NavController.
 */
@Preview(showSystemUi = true, showBackground = true)
@Composable
private fun HomeBottomTextPreview() {
    HomeBottomText(
        controller = rememberNavController()
    )
}

/**
 * Fills its Column parent with a decorative backdrop: an empty spacer, then a cyan wavy band.
 */
@Composable
private fun backgroundView(colors: Colors) {
    // Empty box taking 35% of the available height. It pushes the wavy band below the top section
    // of the screen.
    Box(
        modifier = Modifier
            .fillMaxHeight(0.35f)
            .fillMaxWidth()
    ) {
    }
    // Fills the remaining height with Cyan clipped to WavyShape, using an amplitude of 36dp and a
    // period of 8dp.
    Box(
        modifier = Modifier
            .background(
                color = colors.Cyan,
                shape = WavyShape(
                    amplitude = 36.dp,
                    period = 8.dp
                )
            )
            .fillMaxHeight()
            .fillMaxWidth()
    ) {
    }
}
