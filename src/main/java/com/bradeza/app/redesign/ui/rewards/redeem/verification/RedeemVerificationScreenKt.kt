/*
 * Shows a reward checkout step where the user ticks a consent box, enters a phone number and
 * submits it for verification before redeeming a prize. RedeemVerificationScreen passes the
 * selected prize from AvailableRewardsViewModel into the private Verify form and forwards the
 * submitted number to RedeemViewModel.verifyNumber. It then reacts to verificationStateFlow: Error
 * shows a dialog, Loading shows a spinner, and Success clears the dialog state and navigates to
 * the verification code route. Verify keeps the phone and consent state locally and enables the
 * submit button only when both pass. It also uses keyboardAsState to add scroll room while the
 * soft keyboard is shown.
 */
package com.bradeza.app.redesign.ui.rewards.redeem.verification

import kotlinx.coroutines.flow.MutableStateFlow
import android.graphics.Rect
import android.view.ViewTreeObserver
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.Colors
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import coil.compose.AsyncImage
import coil.request.ImageRequest
import logging.AppLogger
import com.bradeza.airship.AirshipEvents
import com.bradeza.analytics.AnalyticsScreens
import com.bradeza.app.R
import com.bradeza.app.redesign.domain.entities.RewardPrizeDetail
import com.bradeza.app.redesign.domain.entities.UserAccountEntity
import com.bradeza.app.redesign.navigation.NavRoute
import com.bradeza.app.redesign.navigation.NavigateTo
import com.bradeza.app.redesign.ui.common.CheckpointsButton
import com.bradeza.app.redesign.ui.common.LoadingDialog
import com.bradeza.app.redesign.ui.common.getBackgroundColor
import com.bradeza.app.redesign.ui.common.getCheckpointsPalette
import com.bradeza.app.redesign.ui.common.getCyan
import com.bradeza.app.redesign.ui.common.getDarkCyan
import com.bradeza.app.redesign.ui.common.getLightGray
import com.bradeza.app.redesign.ui.common.ErrorDialog
import com.bradeza.app.redesign.ui.common.PhoneVisualTransformation
import com.bradeza.app.redesign.ui.common.TextStyles
import com.bradeza.app.redesign.ui.common.Toolbar
import com.bradeza.app.redesign.ui.common.viewModel.PointsViewModel
import com.bradeza.app.redesign.ui.rewards.available.AvailableRewardsViewModel
import com.bradeza.app.redesign.ui.rewards.redeem.RedeemViewModel
import com.bradeza.app.redesign.ui.userInformation.UserInformationInput
import com.bradeza.app.redesign.utils.getCPImageAsyncImageUrl
import com.bradeza.app.redesign.utils.observeWithLifecycle
import com.bradeza.app.redesign.utils.tagScreenView
import com.bradeza.app.redesign.utils.Validations

/**
 * All three view models are nullable and every use goes through a safe call. With a null view
 * model the screen still draws, but the submit callback or state handling tied to it does nothing.
 */
@Composable
fun RedeemVerificationScreen(
    navController: NavHostController,
    model: PointsViewModel? = hiltViewModel(),
    availableRewardsViewModel: AvailableRewardsViewModel?,
    redeemViewModel: RedeemViewModel?
) {
    tagScreenView(AnalyticsScreens.REWARDS_CHECKOUT_VERIFY2)

    // Falls back to a flow holding "0" when model is null.
    val points = model?.points ?: MutableStateFlow("0")
    Column(
        verticalArrangement = Arrangement.Top
    ) {
        Toolbar(null, true, navController, "Reward Checkout")
        // These log lines run on every recomposition of the column, not once per visit.
        AppLogger.instance.log("selected:" + availableRewardsViewModel?.selectedPrize.toString())
        AppLogger.instance.log("selectedDetail:" + availableRewardsViewModel?.selectedPrizeDetail.toString())
        // The onVerify lambda calls verifyNumber only when both the selected prize detail and its
        // prizeId are non-null, so otherwise a button press sends nothing. A missing prize name or
        // point cost becomes an empty string; these two values only reach the analytics event on
        // submit.
        Verify(
            availableRewardsViewModel?.selectedPrizeDetail,
            navController,
            { phoneNumber ->
                availableRewardsViewModel?.selectedPrizeDetail?.let { selectedPrizeDetail ->
                    selectedPrizeDetail.prizeId?.let { prizeId ->
                        redeemViewModel?.verifyNumber(
                            prizeId,
                            phoneNumber
                        )
                    }
                }
                      },
            availableRewardsViewModel?.selectedPrize?.prizeName ?: "",
            availableRewardsViewModel?.selectedPrizeDetail?.pointCost ?: ""
        )
    }
    // collectAsState subscribes during composition, so each new verification state recomposes this
    // screen and picks the dialog below. Success and a null state fall into the empty else branch.
    val stateVerification = redeemViewModel?.verificationStateFlow?.collectAsState()
    when (val verificationState = stateVerification?.value) {
        is RedeemVerificationState.Error -> {
            // The dialog is drawn for as long as the flow holds Error, and its button calls
            // dismissVerificationDialog.
            ErrorDialog(
                message = verificationState.error.error,
                onClick = {
                    redeemViewModel?.dismissVerificationDialog()
                },
            )
        }
        RedeemVerificationState.Loading -> {
            LoadingDialog(enabled = true)
        }
        else -> {

        }
    }

    // Success is acted on in this collector rather than in the when above, which draws nothing for
    // it. The view model's dialog state is cleared before navigating.
    redeemViewModel?.verificationStateFlow?.observeWithLifecycle {
        when (it) {
            is RedeemVerificationState.Success -> {
                redeemViewModel?.dismissVerificationDialog()
                // A plain navigate call, so this checkout screen stays on the back stack beneath
                // the code screen.
                navController.navigate(NavRoute.RewardsVerificationCode.path)
            }
            else -> {
            }
        }
    }
}

/**
 * Draws only the Verify form with a sample prize detail and a no-op verify callback; no view
 * models or dialogs take part.
 */
@Preview
@Composable
private fun SuccessPreview() {
    val selected = RewardPrizeDetail("", "Amazon giftcard", "350",
        "0", "", "", "", "", "",
        "", "", "")
    val user = UserAccountEntity(1, "alex", "smith", "user@mail.example",
        "", "", "", "", "",
        "555010000", "", "", "", "", "", "",
        "", "", "true")
    Verify(selected, rememberNavController(), onVerify = {},"", "")
}

/**
 * Phone and consent state are held with remember, so they reset when Verify leaves the
 * composition. The number reaches the caller only through onVerify.
 */
@Composable
private fun Verify(
    detail: RewardPrizeDetail?,
    navController: NavHostController,
    onVerify: (phone: String) -> Unit,
    prizeName: String,
    pointCost: String,
) {
    // Written by the input field's onValueChange and read by the validity check, the analytics
    // event and onVerify.
    var phoneNumber by remember { mutableStateOf("") }
    // Both the checkbox and the submit button collect this remembered flow, so toggling the box
    // also re-evaluates whether the button is enabled.
    var isChecked = remember { MutableStateFlow(false) }
    // Shared by the scrolling column and by the keyboard effect below, which scrolls it to
    // maxValue.
    val scrollState = rememberScrollState()

    // The form and the bottom button bar are stacked in this Box. The bar is declared later and
    // aligned to BottomCenter, so it draws over the lower part of the form.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                getBackgroundColor(getCheckpointsPalette())
            )
    ) {
        // imePadding comes before verticalScroll, so the scroll viewport shrinks by the keyboard
        // inset and the content scrolls inside what is left.
        Column(
            modifier = Modifier
                .imePadding()
                .verticalScroll(scrollState)
                .padding(16.dp)
                .wrapContentHeight(),
            verticalArrangement = Arrangement.Top
        ) {
            // Width fills the column and height follows the fixed aspect ratio. The clip gives the
            // cropped image its 16dp rounded corners.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 16.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .aspectRatio(1.81f)

            ) {
                val context = LocalContext.current
                // detail may be null here; it is passed to getCPImageAsyncImageUrl unchanged.
                // ContentScale.Crop fills the box and trims whatever overflows.
                AsyncImage(
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.fillMaxSize(),
                    model = ImageRequest.Builder(context)
                        .data(getCPImageAsyncImageUrl(detail))
                        .crossfade(true)
                        .build(),
                    contentDescription = ""
                )
            }
            Text(
                text = stringResource(R.string.referral_code_subtitle),
                textAlign = TextAlign.Center,
                style = TextStyles.h2,
            )
            Row(
                modifier = Modifier.wrapContentHeight(),
                verticalAlignment = Alignment.Top
            ) {
                val checkboxColors = CheckboxDefaults.colors(
                    checkedColor = getCyan(getCheckpointsPalette()),
                    checkmarkColor = Color.White
                )

                Checkbox(
                    checked = isChecked.collectAsState().value,
                    onCheckedChange = { isChecked.value = it },
                    colors = checkboxColors
                )

                // The Row aligns children to the top, so this padding shifts the text down
                // relative to the checkbox.
                Text(
                    modifier = Modifier.padding(top = 12.dp),
                    text = "You consent to receive a one-time automated security notification via text message (i.e. Two-factor authentication) from Acme Rewards at the designated mobile number. Text and data rates may apply. Reply HELP for help or STOP to end.",
                    style = TextStyles.body
                )
            }

            // The phone keypad is only a keyboard hint; the regex passed below, ^[0-9]*$, is what
            // restricts entry to digits.
            val keyboardOptions = KeyboardOptions.Default.copy(
                keyboardType = KeyboardType.Phone
            )
            // The mask has ten '0' slots (3 + 3 + 4), matching the 10-digit maxLength below.
            // phoneNumber keeps only the typed digits, not the mask characters.
            val keyboardType = PhoneVisualTransformation("(000) 000 0000", '0')
            // provideName reads phoneNumber and onValueChange writes it back, so the field is
            // controlled entirely by this composable's state.
            UserInformationInput(
                hintText = "Phone Number",
                hintDescription = "Enter Phone number",
                keyboardOptions = keyboardOptions,
                provideName = { phoneNumber },
                onValueChange = { phoneNumber = it },
                modifier = Modifier
                    .padding(top = 24.dp)
                    .imePadding(),
                maxLength = 10,
                regex = "^[0-9]*$".toRegex(),
                visualTransformation = keyboardType
            )

            // Each visible link text also serves as its annotation tag and value; the matching
            // link string is used only when navigating.
            val termsText = stringResource(R.string.referral_code_terms)
            val termsTextLink = stringResource(R.string.referral_code_terms_link)
            val privacyText = stringResource(R.string.referral_code_privacy)
            val privacyTextLink = stringResource(R.string.referral_code_privacy_link)

            val text = annotatedString(getCheckpointsPalette(), termsText, privacyText)

            // onClick receives a character offset, and getStringAnnotations(offset, offset)
            // returns annotations covering that character. firstOrNull keeps one, so a tap on
            // untagged text does nothing. The annotation's item is compared with the visible
            // strings to choose the page.
            ClickableText(
                modifier = Modifier.padding(top = 16.dp, bottom = 16.dp),
                text = text,
                onClick = { offset ->
                    text.getStringAnnotations(offset, offset).firstOrNull()
                        ?.let { span ->
                            if (span.item == termsText) {
                                AppLogger.instance.log("termsText")

                                // Navigation exceptions are caught and printed so a failing link
                                // does not escape the click handler.
                                try {
                                    NavigateTo.WebPage.navigateToWebPage(
                                        navController,
                                        termsText,
                                        termsTextLink
                                    )
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            } else if (span.item == privacyText) {
                                AppLogger.instance.log("privacyText")

                                try {
                                    NavigateTo.WebPage.navigateToWebPage(
                                        navController,
                                        privacyText,
                                        privacyTextLink
                                    )
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                }
            )
            // Recomposes this column whenever the global-layout check in keyboardAsState flips.
            val isKeyboardOpen by keyboardAsState()
            val height = LocalContext.current.resources.displayMetrics.heightPixels
            if (isKeyboardOpen) {
                AppLogger.instance.log("Keyboard open")
                // Keyed on Unit, this effect launches each time the open branch enters composition
                // and is cancelled when the keyboard closes. It scrolls to maxValue as read when
                // the coroutine runs.
                LaunchedEffect(Unit) {
                    scrollState.scrollTo(scrollState.maxValue)
                }
                // Adds room below the links so the scroll can lift the field above the keyboard.
                // For example, 2400 px at density 3 is 800dp, giving a 400dp spacer.
                Spacer(
                    modifier = Modifier.height(
                        with(LocalDensity.current) {
                            // toDp divides the pixel height by the current density before halving.
                            height.toDp() / 2
                        }
                    )
                )
            } else {
                AppLogger.instance.log("Keyboard closed")
            }
        }

        // The bar paints its own background, so form content scrolled underneath is hidden behind
        // it.
        Column(
            modifier = Modifier
                .wrapContentHeight()
                .background(getBackgroundColor(getCheckpointsPalette()))
                .align(Alignment.BottomCenter),
            verticalArrangement = Arrangement.Bottom
        ) {
            Divider(thickness = 1.dp, color = getLightGray(getCheckpointsPalette()))
            // Enabled only when Validations.isValidPhoneNumber accepts the typed number and the
            // consent box is checked. On click, the analytics event is sent before onVerify hands
            // the number up.
            CheckpointsButton(
                enabled = Validations.isValidPhoneNumber(phoneNumber) && isChecked.collectAsState().value,
                modifier = Modifier
                    .padding(16.dp)
                    .fillMaxWidth(),
                text = stringResource(R.string.referral_code_positive_button),
                onClick = {
                    AirshipEvents.redeemPrize(prizeName, pointCost, phoneNumber)
                    onVerify(phoneNumber)
                }
            )
        }
    }
}

/**
 * Marked Composable because stringResource is called inside the builder. colors only feeds
 * getDarkCyan for span colors.
 */
@Composable
private fun annotatedString(colors: Colors, termsText: String, privacyText: String) =
    buildAnnotatedString {
        withStyle(style = SpanStyle(color = getDarkCyan(colors))) {
            append("By clicking 'Continue' below, you agree to the Acme Rewards")
        }
        withStyle(
            style = SpanStyle(
                color = getDarkCyan(colors),
                textDecoration = TextDecoration.Underline,
            )
        ) {
            // Tag and annotation are both the visible terms text, which the click handler compares
            // against.
            pushStringAnnotation(tag = termsText, annotation = termsText)
            append(termsText)
        }
        withStyle(style = SpanStyle(color = getDarkCyan(colors))) {
            // The connecting text between the two links comes from a string resource, unlike the
            // hard-coded opening sentence.
            append(stringResource(R.string.referral_code_general_conditions2))
        }

        withStyle(
            style = SpanStyle(
                color = getDarkCyan(colors),
                textDecoration = TextDecoration.Underline,
            )
        ) {
            // Tagged the same way as the terms span, with the privacy text as both tag and
            // annotation.
            pushStringAnnotation(tag = privacyText, annotation = privacyText)
            append(privacyText)
        }
        // The trailing period is appended outside any style, so it takes the ClickableText default
        // color.
        append(".")
    }

/**
 * Reports whether the soft keyboard looks open by measuring, on every global layout pass, how much
 * of the root view lies below the visible window frame.
 */
@Composable
fun keyboardAsState(): State<Boolean> {
    val keyboardState = remember { mutableStateOf(false) }
    val view = LocalView.current
    // Keyed on view, the listener is added once per view and removed in onDispose, so none stays
    // on the tree after the caller leaves composition.
    DisposableEffect(view) {
        val observer = ViewTreeObserver.OnGlobalLayoutListener {
            val rect = Rect()
            // Fills rect with the visible window area; its bottom edge moves up when the keyboard
            // covers the lower screen.
            view.getWindowVisibleDisplayFrame(rect)
            val screenHeight = view.rootView.height
            // For example, a root of 2400 px with rect.bottom 1500 gives 900 px, above 360, so the
            // result is true. With rect.bottom 2300 it gives 100 px, so the result is false.
            val keypadHeight = screenHeight - rect.bottom
            // The keyboard counts as open once it covers more than 15% of the root view
            keyboardState.value = keypadHeight > screenHeight * 0.15
        }
        view.viewTreeObserver.addOnGlobalLayoutListener(observer)
        onDispose {
            view.viewTreeObserver.removeOnGlobalLayoutListener(observer)
        }
    }
    // Returned as read-only State, so callers delegate with by and recompose when the value
    // changes.
    return keyboardState
}
