/*
 * Shows a location opt-in notice as a full-screen dialog whose message has two highlighted phrases
 * that open web pages, and a positive action. InformationDialog draws the backdrop, card, title
 * and positive text inside CheckpointsTheme, and hands the palette and NavHostController to
 * InformationDialogBody. The body tags each link phrase with a string annotation equal to its own
 * text. On a tap it reads the annotation at that offset to choose which URL to open. The positive
 * text calls onDismiss before onPositiveClick.
 */
package com.bradeza.app.redesign.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Colors
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController

import com.bradeza.app.R
import com.bradeza.app.redesign.navigation.NavigateTo

@Composable
private fun InformationDialogBody(
    colors: Colors, navigation: NavHostController, onDismiss: () -> Unit = {}
) {
    val privacyTitle = stringResource(id = R.string.location_opt_in_privacy_title)
    val privacyUrl = stringResource(id = R.string.location_opt_in_privacy_url)
    val optOutTitle = stringResource(id = R.string.location_opt_in_opt_out_title)
    val optOutUrl = stringResource(id = R.string.location_opt_in_opt_out_url)

    // The message is message1, the privacy title, message2, the opt-out title, and then a period,
    // so only the two titles carry colour and annotations.
    val annotatedText = buildAnnotatedString {
        append(stringResource(id = R.string.location_opt_in_message1))

        withStyle(style = SpanStyle(color = colors.primaryColor)) {
            // Tag and item are both the visible title. The click handler matches on item, so if
            // both titles resolved to the same text, the privacy branch would always win.
            pushStringAnnotation(privacyTitle, privacyTitle)
            append(privacyTitle)
        }

        append(stringResource(id = R.string.location_opt_in_message2))

        withStyle(style = SpanStyle(color = colors.primaryColor)) {
            pushStringAnnotation(optOutTitle, optOutTitle)
            append(optOutTitle)
        }
        append(".")
    }

    // These read the same resource ids as privacyTitle and optOutTitle, so each web page is titled
    // with the link text the user tapped.
    val privacyPageTitle = stringResource(id = R.string.location_opt_in_privacy_title)
    val optOutPageTitle = stringResource(id = R.string.location_opt_in_opt_out_title)

    // A tap on plain text finds no annotation, so firstOrNull gives null and nothing happens. For
    // example, with a 10-character message1 and a 6-character privacy title, offsets 10 to 15 open
    // the privacy URL.
    ClickableText(modifier = Modifier.padding(top = 16.dp),
        text = annotatedText,
        onClick = { offset ->
            annotatedText.getStringAnnotations(offset, offset).firstOrNull()?.also { span ->
                if (span.item == privacyTitle) {
                    // Any exception thrown while navigating is printed and swallowed, so the
                    // dialog stays open and the app keeps running.
                    try {
                        NavigateTo.WebPage.navigateToWebPage(
                            nav = navigation,
                            title = privacyPageTitle,
                            url = privacyUrl
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else if (span.item == optOutTitle) {
                    try {
                        NavigateTo.WebPage.navigateToWebPage(
                            nav = navigation,
                            title = optOutPageTitle,
                            url = optOutUrl,
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })

}

@Composable
fun InformationDialog(
    navigation: NavHostController,
    onPositiveClick: () -> Unit = {},
    onDismiss: () -> Unit = {}
) = CheckpointsTheme {
    // Turning off the platform default width lets the Box fill the window, so the shaded backdrop
    // covers the screen and the card's 0.9 width fraction is measured against the full width.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        // Any tap this Box receives calls onDismiss.
        Box(
            modifier = Modifier
                .clickable { onDismiss() }
                .fillMaxSize()
                .background(checkpointsPalette.transparentShade)
        ) {
            Card(
                modifier = Modifier
                    .fillMaxWidth(0.9f)
                    .align(Alignment.Center)
                    .wrapContentSize(),
                shape = RoundedCornerShape(30.dp),
                colors = CardDefaults.cardColors(
                    containerColor = checkpointsPalette.backgroundColor
                )
            ) {
                Column(
                    modifier = Modifier
                        .padding(16.dp)
                        .background(Color.White)
                ) {
                    Text(
                        modifier = Modifier.fillMaxWidth(),
                        text = stringResource(id = R.string.location_opt_in_title),
                        textAlign = TextAlign.Start,
                        style = TextStyles.h3
                    )

                    // The palette goes in as the Colors that the body uses for link colour.
                    InformationDialogBody(
                        checkpointsPalette,
                        navigation,
                        onDismiss
                    )

                    Text(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 16.dp)
                            .clickable {
                                // Dismissal runs first, so onPositiveClick runs after the dialog
                                // has been asked to close.
                                onDismiss()
                                onPositiveClick()
                            },
                        text = stringResource(id = R.string.location_opt_in_positive_button),
                        textAlign = TextAlign.End,
                        style = TextStyles.h3
                    )
                }
            }
        }
    }
}

/**
 * Renders the dialog with a fresh nav controller and the default no-op callbacks.
 */
@Preview
@Composable
private fun InformationDialogPreview() = InformationDialog(rememberNavController())
