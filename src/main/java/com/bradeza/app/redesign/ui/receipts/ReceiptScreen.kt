/*
 * Builds the receipts tab in Compose: a title, a swipeable four-page tutorial with a page
 * indicator, and a scan button. Pressing the button asks the view model to open receipt scanning.
 * If its callback reports that scanning cannot open, a remembered boolean turns true and the
 * opt-in bottom dialog is composed. In the dialog, accepting stores the opt-in through the view
 * model and hides it, declining only hides it, and each outcome sends an analytics event. Links in
 * the dialog's body open an in-app web page, and the pager tags each page the user settles on.
 */
package com.bradeza.app.redesign.ui.receipts

import android.app.Activity
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.bradeza.app.R
import com.bradeza.app.redesign.navigation.NavigateTo
import com.bradeza.app.redesign.ui.common.CheckpointsTheme
import com.bradeza.app.redesign.ui.common.GenericBottomDialog
import com.bradeza.app.redesign.ui.common.CheckpointsButton
import com.bradeza.app.redesign.ui.common.getCheckpointsPalette
import com.bradeza.app.redesign.ui.common.getCyan
import com.bradeza.app.redesign.ui.common.getDarkCyan
import com.bradeza.app.redesign.ui.common.getLightGray
import com.bradeza.app.redesign.ui.common.getPrimaryColor
import com.bradeza.app.redesign.ui.common.TextStyles
import com.bradeza.app.redesign.ui.tabs.views.findActivity
import com.bradeza.app.redesign.ui.tour.CustomPagerIndicator
import com.bradeza.app.redesign.ui.tour.TabsContent
import com.bradeza.app.redesign.utils.sendEvent
import com.bradeza.app.redesign.utils.tagScreen
import com.google.accompanist.pager.rememberPagerState
import kotlinx.coroutines.flow.distinctUntilChanged
import timber.log.Timber

/**
 * Preview with a fresh nav controller and empty accept and cancel lambdas, so its buttons do
 * nothing.
 */
@Preview
@Composable
private fun OptInDialogPreview() {
    val controller = rememberNavController()
    OptInDialog(controller, {}, {})
}

/**
 * Bottom-sheet dialog that asks for consent. It keeps no state of its own: the caller decides when
 * to compose it and hides it from inside accept or cancel.
 */
@Composable
fun OptInDialog(navigation: NavHostController, accept: () -> Unit, cancel: () -> Unit) {
    // The dismiss lambda is empty, so this code only clears the caller's flag through the accept,
    // cancel and close paths.
    GenericBottomDialog(
        onDismiss = {},
        24.dp
        ) {
        Column(
            modifier = Modifier
                .wrapContentHeight()
                .fillMaxWidth()
                .padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A full-width Box lets the close icon sit at the top end. Tapping it calls cancel,
            // the same as the decline button.
            Box(modifier = Modifier
                .fillMaxWidth()) {
                Icon(
                    imageVector = Icons.Rounded.Close,
                    modifier = Modifier.size(40.dp).align(Alignment.TopEnd).clickable { cancel() },
                    contentDescription = "",
                    tint = Color.Gray
                )
            }
            Icon(
                painter = painterResource(id = com.bradeza.app.R.drawable.ic_redeem_information),
                modifier = Modifier.height(70.dp).width(70.dp),
                contentDescription = "",
                tint = Color.Unspecified
            )

            Text(
                text = stringResource(id = com.bradeza.app.R.string.opt_in_dialog_title),
                style = TextStyles.h2,
                textAlign = TextAlign.Center
            )

            // Needs the nav controller because its links navigate inside the app.
            SimpleClickableText(navigation)

            CheckpointsButton(
                text = stringResource(id = com.bradeza.app.R.string.opt_in_dialog_positive_button),
                modifier = Modifier
                    .fillMaxWidth(),
                onClick = accept
            )

            // Decline button styled as an outline: a transparent container plus a 1dp dark-cyan
            // border drawn with the 32dp corner radius and a fixed 42dp height.
            CheckpointsButton(
                text = stringResource(id = com.bradeza.app.R.string.opt_in_dialog_cancel_button),
                modifier = Modifier
                    .fillMaxWidth()
                    .border(
                        BorderStroke(1.dp, getDarkCyan(getCheckpointsPalette())),
                        RoundedCornerShape(32.dp)
                    ).height(42.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent),
                onClick = cancel
            )
        }
    }
}

/**
 * Renders the dialog body as one annotated string with two coloured link spans and turns a tap on
 * a link into web-page navigation.
 */
@Composable
fun SimpleClickableText(navigation: NavHostController) {
    val privacyUrl = stringResource(com.bradeza.app.R.string.opt_in_dialog_privacy_url)
    val optOutUrl = stringResource(com.bradeza.app.R.string.opt_in_dialog_opt_out_url)
    val annotatedString = buildAnnotatedString {
        append(stringResource(com.bradeza.app.R.string.opt_in_dialog_body_1))
        withStyle(style = SpanStyle(color = getPrimaryColor(getCheckpointsPalette()))) {
            // Tag and annotation are both the link's own text, so the click handler identifies a
            // link by comparing the annotation item with these same strings.
            pushStringAnnotation(tag = privacyUrl, annotation = privacyUrl)
            append(privacyUrl)
        }
        append(stringResource(com.bradeza.app.R.string.opt_in_dialog_body_2))
        withStyle(style = SpanStyle(color = getPrimaryColor(getCheckpointsPalette()))) {
            pushStringAnnotation(tag = optOutUrl, annotation = optOutUrl)
            append(optOutUrl)
        }
        append(".")
    }
    val clickableTextPrivacyTitle =
        stringResource(com.bradeza.app.R.string.location_opt_in_privacy_title)
    val clickableTextOptOutTitle =
        stringResource(com.bradeza.app.R.string.location_opt_in_opt_out_title)
    // onClick receives the character offset of the tap. getStringAnnotations(it, it) returns the
    // annotations covering that offset, and the first one decides which page opens. A tap with no
    // annotation does nothing.
    ClickableText(
        text = annotatedString,
        modifier = Modifier.padding(16.dp),
        style = TextStyle.Default.copy(textAlign = TextAlign.Center),
        onClick = {
            annotatedString.getStringAnnotations(it, it)
                .firstOrNull()?.let { annotation ->
                    if (annotation.item == privacyUrl) {
                        // Navigation errors are caught and printed, so a failed tap leaves the
                        // dialog open instead of crashing.
                        try {
                            NavigateTo.WebPage.navigateToWebPage(
                                navigation,
                                clickableTextPrivacyTitle,
                                "https://$privacyUrl"
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else if (annotation.item == optOutUrl) {
                        try {
                            NavigateTo.WebPage.navigateToWebPage(
                                navigation,
                                clickableTextOptOutTitle,
                                "https://$optOutUrl"
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
        })
}

/**
 * Previews the first tutorial page with its real text and drawable.
 */
@Preview
@Composable
private fun ReceiptPagerItemViewPreview() {
    ReceiptPagerItemView(
        "Scan Your Receipts.\nEarn Points.",
        "Turn your receipts into gift cards while shopping at your favorite stores!",
        R.drawable.receipts_pager_1
    )
}

/**
 * One tutorial page: a 250dp image, then the title and body in fixed 80dp and 60dp boxes. The
 * fixed heights keep the blocks at the same positions on every page whatever the text length.
 */
@Composable
fun ReceiptPagerItemView(title: String, body: String, image: Int) {
    Column(
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Color.Unspecified turns off Icon tinting, so the drawable keeps its own colours.
        Icon(
            painter = painterResource(image),
            contentDescription = "",
            modifier = Modifier.height(250.dp),
            tint = Color.Unspecified
        )

        Text(
            text = title,
            modifier = Modifier.height(80.dp),
            style = TextStyles.h2,
            textAlign = TextAlign.Center
        )

        Text(
            text = body,
            modifier = Modifier.height(60.dp),
            style = TextStyles.body,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Renders twice, at normal font scale and at 1.5x, to check how the fixed-height text boxes handle
 * larger fonts.
 */
@Preview(name = "standard button size as phone")
@Preview(name = "standard button size as phone - large", fontScale = 1.5f)
@Composable
private fun ReceiptsPagerViewPreview() {
    ReceiptsPagerView(
        modifier = Modifier
    )
}

@Composable
fun ReceiptsPagerView(modifier: Modifier) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top
    ) {
        // One pager state drives the pages, the indicator and the tagging effect, which keeps all
        // three on the same page.
        val pagerState = rememberPagerState()
        // Four pages as composable lambdas. Their order must match the index-to-tag mapping in the
        // effect below.
        val tabs =
            listOf<@Composable () -> Unit>({ ReceiptPagerItemView(
            "Scan Your Receipts.\nEarn Points.",
            "Turn your receipts into gift cards while shopping at your favorite stores!",
            R.drawable.receipts_pager_1
        ) } ,

            { ReceiptPagerItemView(
            "Open Receipt Scan\nWhen You Shop",
            "Shop in participating stores in CPs partner network",
            R.drawable.receipts_pager_2
        ) },

            { ReceiptPagerItemView(
            "Check You Account\nFor Gift Cards",
            "We will notify you when you have one to rewards you can redeem",
            R.drawable.receipts_pager_3
        ) },

            { ReceiptPagerItemView(
            "Check You Account\nFor Gift Cards",
            "We will notify you when you have one to rewards you can redeem",
            R.drawable.receipts_pager_3
        ) })
        TabsContent(tabs = tabs, pagerState = pagerState, modifier = Modifier)


        CustomPagerIndicator(
            pagerState = pagerState,
            modifier = Modifier
                .padding(top = 24.dp)
                .align(alignment = Alignment.CenterHorizontally),
            activeColor = getCyan(getCheckpointsPalette()),
            inactiveColor = getLightGray(getCheckpointsPalette()),
            fixedSize = true
        )
        // Keyed on pagerState, so the collector starts once and only restarts if a different state
        // object is passed.
        LaunchedEffect(pagerState) {
            // snapshotFlow emits whenever the currentPage read changes, and distinctUntilChanged
            // drops repeated values. For example, a swipe from page 0 to page 1 emits 1 and tags
            // "receipts_tutorial_2".
            snapshotFlow { pagerState.currentPage }.distinctUntilChanged()
                .collect { selectedPage ->
                    Timber.d("selected page:$selectedPage")
                    // Any index outside 0..3 matches no branch and tags nothing.
                    when (selectedPage) {
                        0 -> tagScreen("receipts")
                        1 -> tagScreen("receipts_tutorial_2")
                        2 -> tagScreen("receipts_tutorial_3")
                        3 -> tagScreen("receipts_tutorial_4")
                    }
                }
        }
    }
}

@Preview
@Composable
private fun ReceiptsScreenPreview() {
    val controller = rememberNavController()
    ReceiptsScreen(controller = controller)
}

/**
 * Top-level receipts screen. Both parameters are nullable: without a model the scan button only
 * sends its event, and without a controller the dialog is never drawn.
 */
@Composable
fun ReceiptsScreen(model: ReceiptViewModel? = null, controller: NavHostController?) {
    // findActivity can yield null, which is why every later use goes through a null check.
    val context = LocalContext.current.findActivity()
    // A plain remember keeps the flag across recompositions but resets it when the composable
    // leaves composition, for example on a configuration change.
    val showOptInDialog = remember { mutableStateOf(false) }
    // The dialog is composed only while the flag is true, outside CheckpointsTheme.
    if (showOptInDialog.value) {
        // Keyed on the flag, which is always true here. The event fires once each time the dialog
        // appears, because the effect leaves composition when the flag clears and relaunches the
        // next time it is set.
        LaunchedEffect(showOptInDialog.value) {
            sendEvent("commerce_data_optin_shown")
        }
        // With a null controller the flag can still turn true, but nothing is shown.
        controller?.let {
            OptInDialog(
                navigation = it,
                accept = {
                    sendEvent("commerce_data_optin_accepted")
                    context?.let { model?.setOptedIn(it, true) };showOptInDialog.value = false
                },
                cancel = {
                    sendEvent("commerce_data_optin_declined")
                    showOptInDialog.value = false
                })
        }
    }

    CheckpointsTheme {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text(
                text = "Receipts",
                style = TextStyles.h1,
            )

            // weight(1f) gives the pager all the height left between the title and the button.
            ReceiptsPagerView(modifier = Modifier
                .weight(1f)
                .padding(top = 8.dp))

            // The analytics event is sent on every press, before and independent of whether
            // scanning opens.
            CheckpointsButton(
                text = "Scan Receipts",
                modifier = Modifier.align(Alignment.CenterHorizontally).fillMaxWidth(),
                onClick = {
                    sendEvent("receipts_cta")
                    handleScanClick(context, model, showOptInDialog)
                }

            )
        }
    }
}

// Opens the receipt scan; shows the opt-in dialog when it can't be opened.
private fun handleScanClick(
    activity: Activity?,
    model: ReceiptViewModel?,
    optInDialogState: MutableState<Boolean>
) {
    // If the activity or the model is null, nothing happens and the dialog is never shown.
    if (activity != null && model != null) {
        // The callback's result sets the dialog flag. For example, canOpen = false shows the
        // dialog, and a later accept calls setOptedIn and clears the flag. canOpen = true clears
        // any dialog still showing.
        model.openReceiptScan(activity) { canOpen ->
            if (!canOpen) {
                optInDialogState.value = true
            } else {
                optInDialogState.value = false
            }
        }
    }
}
