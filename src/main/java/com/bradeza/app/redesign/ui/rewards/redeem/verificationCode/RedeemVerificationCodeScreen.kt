/*
 * Shows the SMS verification step of reward checkout: a prize image, a 4-digit code field, a
 * resend link and a Verify button pinned to the bottom. RedeemVerificationCodeScreen reads the
 * selected prize from AvailableRewardsViewModel and passes Verify callbacks that forward to
 * RedeemViewModel's resendSms and verifyCode. It then collects RedeemViewModel's verification
 * state and shows an error dialog, a loading dialog, or navigates to the confirmation route.
 * Verify keeps the typed code in local state and only lets it be submitted once it has 4
 * characters.
 */
package com.bradeza.app.redesign.ui.rewards.redeem.verificationCode

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import logging.AppLogger
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.bradeza.analytics.AnalyticsScreens
import com.bradeza.app.redesign.domain.entities.RewardPrize
import com.bradeza.app.redesign.domain.entities.RewardPrizeDetail
import com.bradeza.app.redesign.domain.entities.UserAccountEntity
import com.bradeza.app.redesign.navigation.NavRoute
import com.bradeza.app.redesign.ui.common.Toolbar
import com.bradeza.app.redesign.ui.common.CheckpointsButton
import com.bradeza.app.redesign.ui.common.getBackgroundColor
import com.bradeza.app.redesign.ui.common.getCheckpointsPalette
import com.bradeza.app.redesign.ui.common.getLightGray
import com.bradeza.app.redesign.ui.common.LoadingDialog
import com.bradeza.app.redesign.ui.common.OtpTextField
import com.bradeza.app.redesign.ui.common.TextStyles
import com.bradeza.app.redesign.ui.common.viewModel.PointsViewModel
import com.bradeza.app.redesign.ui.rewards.available.AvailableRewardsViewModel
import com.bradeza.app.redesign.ui.rewards.redeem.RedeemViewModel
import com.bradeza.app.redesign.ui.rewards.redeem.review.BottomErrorDialog
import com.bradeza.app.redesign.ui.rewards.redeem.verification.keyboardAsState
import com.bradeza.app.redesign.utils.getCPImageAsyncImageUrl
import com.bradeza.app.redesign.utils.tagScreenView

/**
 * Both view models are nullable, so every use goes through safe calls; with a null redeemViewModel
 * the callbacks do nothing and no state is collected.
 */
@Composable
fun RedeemVerificationCodeScreen(
    navController: NavHostController,
    pointsViewModel: PointsViewModel = hiltViewModel(),
    availableRewardsViewModel: AvailableRewardsViewModel?,
    redeemViewModel: RedeemViewModel?
) {
    tagScreenView(AnalyticsScreens.REWARDS_CHECKOUT_VERIFY)
    // The Box stacks its children, so the dialogs composed after the Column draw on top of the
    // checkout content.
    Box {
        Column(modifier = Modifier.fillMaxSize()) {
            Toolbar(null,
                showBack = true,
                navController = navController,
                title = "Reward Checkout")
            // Without a selected prize the id falls back to an empty string, and that empty id is
            // what verifyCode receives.
            val id = availableRewardsViewModel?.selectedPrize?.prizeId ?: ""
            val prizeDetail = availableRewardsViewModel?.selectedPrizeDetail
            // Verify never touches the view models directly; it only reports resend taps and the
            // entered code through these lambdas.
            Verify(
                prizeDetail = prizeDetail,
                navController = navController,
                onResend = {
                    redeemViewModel?.resendSms()
                },
                onVerify = {
                    redeemViewModel?.verifyCode(it, id)
                }
            )
        }
        // This is null when redeemViewModel is null; the when then gets a null value and falls
        // into the empty else branch.
        val verificationState = redeemViewModel?.verificationCodeStateFlow?.collectAsState()
        when (val state = verificationState?.value) {
            is RedeemVerificationCodeState.Error -> {
                // The dialog stays up for as long as the collected state is Error, so it only goes
                // away once dismissVerificationCodeDialog moves the flow to another state.
                BottomErrorDialog(
                    title = "An Error Occurred",
                    message = if (state.error.error.isNullOrEmpty()) "The operation couldn't be completed." else state.error.error,
                    buttonTex = "OK",
                    buttonClick = {
                        redeemViewModel!!.dismissVerificationCodeDialog()
                    },
                    outsideClickListener = {

                    }
                )
            }
            // Only Loading shows the spinner; any other state, including null, removes it on the
            // next recomposition.
            RedeemVerificationCodeState.Loading -> LoadingDialog(enabled = true)
            is RedeemVerificationCodeState.Success -> {
                // This branch runs in an effect keyed on the state, so it runs once per Success
                // value rather than on every recomposition. The `!!` holds because a
                // non-null state can only come from a non-null redeemViewModel.
                LaunchedEffect(state) {
                    redeemViewModel!!.dismissVerificationCodeDialog()
                    // popUpTo Home pops every destination above Home, keeping Home itself, so
                    // pressing back on the confirmation screen lands on Home rather than on this
                    // verification screen.
                    navController.navigate(NavRoute.RewardsConfirmation.path) {
                        popUpTo(NavRoute.Home.path)
                    }
                }
            }
            else -> {}
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun SuccessPreview() {
    // These are sample values that let the preview build a prize detail for the image URL without
    // a view model.
    val prizeDetail = RewardPrizeDetail(
        prizeId = "2734",
            prizeName = "Amazon giftcard",
            pointCost = "350",
            amtCost = "0",
            imageCT = "",
            finePrint = "",
            remarks = "",
            fullDestription = "",
            description = "",
            termsAndConditionsUrl = "",
            typeId = "",
            shippingCost = ""
    )
    val prize = RewardPrize(
        prizeId = "2734",
            prizeName = "Amazon giftcard",
            minimumPoints = "350",
            typeId = "0",
            prizes = emptyList()
    )
    val user = UserAccountEntity(
        1,
        "alex",
        "sample",
        "alex.sample@mail.example",
        "",
        "",
        "",
        "",
        "",
        "555010199",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "true",
    )
    // The preview passes a fresh nav controller and no-op callbacks, so only the layout is
    // rendered and nothing is verified or resent.
    Verify(
        prizeDetail = prizeDetail,
        navController = rememberNavController(),
        onResend = {

        },
        onVerify = {

        }
    )
}

@Composable
private fun Verify(
    prizeDetail: RewardPrizeDetail?,
    navController: NavHostController,
    onResend: () -> Unit,
    onVerify: (String) -> Unit,
) {
    // The typed code lives only in this composable; it survives recompositions but starts empty
    // again whenever Verify re-enters composition.
    val code = remember { mutableStateOf("") }
    val focusRequester = remember { FocusRequester() }
    Column(modifier = Modifier.background(getBackgroundColor(getCheckpointsPalette()))) {
        // The scrolling content and the bottom button bar are siblings in this Box, so the bar,
        // aligned to BottomCenter, overlays the end of the scroll area.
        Box(modifier = Modifier
            .wrapContentSize()
            .background(Color.White)) {
            Column(modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(16.dp)) {
                // The aspect ratio ties the image height to the width; for example, at 360dp wide
                // it is about 360 / 1.81 ≈ 199dp tall, and the clip rounds its corners.
                Box(modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(16.dp))
                    .aspectRatio(1.81f)) {
                    AsyncImage(
                        model = ImageRequest.Builder(LocalContext.current)
                            .data(getCPImageAsyncImageUrl(prizeDetail))
                            .crossfade(true)
                            .build(),
                        contentDescription = "",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                }
                Text("Verification",
                    textAlign = TextAlign.Center,
                    style = TextStyles.h2)
                Text("Once you get the 4-digit verification code via text message (it may take a few minutes), enter it below",
                    modifier = Modifier.padding(top = 16.dp),
                    textAlign = TextAlign.Center,
                    style = TextStyles.body)
                // otpCount of 4 must match the length check on the Verify button; the callback's
                // second argument is ignored, and each change replaces the stored code.
                OtpTextField(
                    modifier = Modifier
                        .padding(top = 16.dp)
                        .align(Alignment.CenterHorizontally)
                        .focusRequester(focusRequester),
                    otpText = code.value,
                    otpCount = 4
                ) { str, _ ->
                    code.value = str
                }
                // Keyed on Unit, so focus is requested once when this enters composition; it runs
                // after composition, when the focusRequester modifier is already attached, so the
                // field can take focus and the keyboard can open.
                LaunchedEffect(Unit) {
                    focusRequester.requestFocus()
                }
                Text("Resend Message",
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(16.dp)
                        .clickable {
                            // Each tap calls onResend again; nothing here limits repeated taps.
                            onResend()
                        },
                    style = TextStyles.body.copy(textDecoration = TextDecoration.Underline))

                // Extra space so the content can scroll above the open keyboard
                val isKeyboardOpen by keyboardAsState()
                if (isKeyboardOpen) {
                    Spacer(modifier = Modifier.height(200.dp))
                } else {
                    // When the keyboard is closed no spacer is added, so the scroll content ends
                    // at the resend link and this branch only logs.
                    AppLogger.log("Keyboard closed")
                }
            }

            // This bar sits in the outer Box rather than in the scrolling Column, so the Verify
            // button stays visible while the content scrolls.
            Column(modifier = Modifier
                .wrapContentSize()
                .background(getBackgroundColor(getCheckpointsPalette()))
                .align(Alignment.BottomCenter),
                verticalArrangement = Arrangement.Bottom) {
                Divider(thickness = 1.dp, color = getLightGray(getCheckpointsPalette()))
                // Enabled only at exactly 4 characters; for example, "123" leaves it disabled and
                // "1234" enables it.
                CheckpointsButton(
                    enabled = code.value.length == 4,
                    text = "Verify",
                    modifier = Modifier
                        .padding(start = 16.dp, end = 16.dp, bottom = 24.dp)
                        .padding(top = 16.dp)
                        .fillMaxWidth()
                ) {
                    // Sends the raw code string; the screen-level callback pairs it with the
                    // selected prize id before calling verifyCode.
                    onVerify(code.value)
                }
            }
        }
    }
}
