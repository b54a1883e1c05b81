/*
 * Shows an error dialog: a card with a warning icon, a bold title from resources, the given
 * message and, only when a click handler is given, a button. ErrorDialog wraps everything in
 * MaterialTheme. When isOverlay is true it centers the card on a full-screen tinted Box that
 * absorbs clicks; otherwise it draws the card directly. showDialogInternal forwards to the private
 * dialogInternal, which lays out the card contents in a ConstraintLayout that runs from the icon
 * downward.
 */
package com.bradeza.app.redesign.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.bradeza.app.R

@Composable
fun ErrorDialog(
    modifier: Modifier = Modifier,
    message: String? = null,
    isOverlay: Boolean = false,
    buttonText: String? = null,
    onClick: (() -> Unit)? = null
) = MaterialTheme {
    // Only the non-overlay branch uses the caller's modifier; the overlay branch ignores it and
    // gives the inner dialog a center-aligned modifier instead.
    if(isOverlay) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(color = checkpointsPalette.transparentShade)
                // Swallows clicks so they don't reach the content behind the overlay
                .clickable(onClick = { })
        ) {
            showDialogInternal(
                modifier = Modifier.align(Alignment.Center),
                message = message,
                buttonText = buttonText,
                onClick = onClick
            )
        }
    } else showDialogInternal(modifier, message, buttonText, onClick)
}

/**
 * Forwards its four arguments unchanged to dialogInternal and has no defaults, so callers must
 * pass every argument.
 */
@Composable
fun showDialogInternal(modifier: Modifier, message: String?, buttonText: String?, onClick: (() -> Unit)?) = dialogInternal(modifier, message, buttonText, onClick)

@Composable
private fun dialogInternal(modifier: Modifier, message: String?, buttonText: String? = null, onClick: (() -> Unit)? = null) = Box(
    modifier = modifier.fillMaxSize()
) {
    Card(
        modifier = modifier.align(Alignment.Center),
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(containerColor = checkpointsPalette.backgroundColor),
        elevation =  CardDefaults.cardElevation(
            defaultElevation = 10.dp
        )
    ) {
        ConstraintLayout(
            modifier = Modifier.padding(top = 30.dp, bottom = 30.dp),
        ) {
            // The icon anchors the layout, the title sits below the icon, and the message column
            // sits below the title and is pinned to the parent's bottom.
            val (icon, title, messageRef, button) = createRefs()

            // The 50dp padding on each side of the 80dp icon makes this box 180dp wide. The title
            // and message are constrained to this box's edges, so it sets the width of the card's
            // content.
            Box(
                modifier = Modifier
                    .padding(start = 50.dp, end = 50.dp)
                    .constrainAs(icon) {
                        top.linkTo(parent.top)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    }
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_warning),
                    contentDescription = "",
                    modifier = Modifier.height(80.dp).width(80.dp),
                    tint = Color.Unspecified
                )
            }

            Text(
                modifier = Modifier.constrainAs(title) {
                    top.linkTo(icon.bottom)
                    start.linkTo(icon.start)
                    end.linkTo(icon.end)
                },
                text = stringResource(id = R.string.dialog_error),
                color = colorResource(id = R.color.primaryColor),
                fontSize = 25.sp,
                fontWeight = FontWeight.Bold
            )

            Column(
                modifier = Modifier
                    .padding(start = 16.dp, end = 16.dp)
                    .constrainAs(messageRef) {
                        top.linkTo(title.bottom)
                        start.linkTo(icon.start)
                        end.linkTo(icon.end)
                        bottom.linkTo(parent.bottom)
                        // fillToConstraints makes the column exactly as wide as the icon box. Its
                        // own 16dp side padding leaves 180 - 32 = 148dp for text, so long messages
                        // wrap instead of widening the card.
                        width = Dimension.fillToConstraints
                    },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // A null message falls back to an empty string, so the column still keeps its
                // place below the title.
                Text(
                    text = message ?: "",
                    textAlign = TextAlign.Center,
                    style = TextStyles.body
                )

                // The button is created only when onClick is non-null, and a null buttonText falls
                // back to the label "Ok".
                onClick?.let {
                    CheckpointsButton(
                        text = buttonText ?: "Ok",
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 8.dp),
                        onClick = { it() }
                    )
                }
            }
        }
    }
}

@Preview
@Composable
fun errorDialogPreview() {
    // The preview uses the default non-overlay mode and passes an empty handler, so the button
    // appears with its default "Ok" label.
    ErrorDialog(
        message = "Device is not close enough to the place to do a check-in",
        onClick = { }
    )
}
