/*
 * Shows a success message as a rounded card holding a check icon, a bold title, a centered message
 * and an optional button. SuccessDialog picks one of two layouts: the card drawn in place with the
 * caller's modifier, or the card centered inside a shaded overlay that fills the parent. Both
 * layouts pass the same checkpointsPalette and arguments to the private DialogCard, which draws
 * the card. A button appears only when onClick is given, and its label falls back to "Ok" when
 * buttonText is null.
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
import androidx.compose.material.Colors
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bradeza.app.R

@Composable
fun SuccessDialog(
    modifier: Modifier = Modifier,
    title: String = "",
    message: String = "",
    fullScreen: Boolean = false,
    buttonText: String? = null,
    onClick: (() -> Unit)? = null,
) {
    MaterialTheme {
        // In full-screen mode the caller's modifier is not applied, and the card is centered
        // through the Box scope's align instead.
        if (fullScreen) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(checkpointsPalette.transparentShade)
                    // Swallows taps so they don't reach the content behind the overlay
                    .clickable { },
            ) {
                DialogCard(
                    modifier = Modifier.align(Alignment.Center),
                    colors = checkpointsPalette,
                    title = title,
                    message = message,
                    buttonText = buttonText,
                    onClick = onClick,
                )
            }
        } else {
            DialogCard(
                modifier = modifier,
                colors = checkpointsPalette,
                title = title,
                message = message,
                buttonText = buttonText,
                onClick = onClick,
            )
        }
    }
}

/**
 * From colors, only backgroundColor is read, as the card's container color. The title color comes
 * from a resource and the message style from TextStyles.body, so they do not follow the palette.
 */
@Composable
private fun DialogCard(
    modifier: Modifier,
    colors: Colors,
    title: String,
    message: String,
    buttonText: String? = null,
    onClick: (() -> Unit)? = null,
) {
    val shape = RoundedCornerShape(8.dp)
    val elevation = CardDefaults.cardElevation(defaultElevation = 10.dp)
    Card(
        modifier = modifier,
        shape = shape,
        colors = CardDefaults.cardColors(containerColor = colors.backgroundColor),
        elevation = elevation,
    ) {
        // align(CenterHorizontally) is available because Card content runs in a ColumnScope. This
        // padding adds to the Column's vertical padding, leaving 30 + 18 = 48dp above the icon and
        // below the last child, and 50dp on each side.
        Box(
            modifier = Modifier
                .padding(start = 50.dp, top = 30.dp, end = 50.dp, bottom = 30.dp)
                .align(Alignment.CenterHorizontally),
        ) {
            Column(
                modifier = Modifier.padding(vertical = 18.dp),
                verticalArrangement = Arrangement.Top,
            ) {
                // The icon is a fixed 80dp square, and its tint is always white whatever the
                // palette is.
                Icon(
                    painter = painterResource(R.drawable.ic_checked),
                    contentDescription = "",
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .width(80.dp)
                        .height(80.dp),
                    tint = Color.White,
                )
                Text(
                    title,
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    color = colorResource(R.color.primaryColor),
                    fontSize = 25.sp,
                    fontWeight = FontWeight.Bold,
                )
                Text(
                    message,
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    textAlign = TextAlign.Center,
                    style = TextStyles.body,
                )
                // The button depends only on onClick, so a buttonText passed without onClick is
                // never shown. It takes 60% of the column's width.
                onClick?.let {
                    CheckpointsButton(
                        text = buttonText ?: "Ok",
                        modifier = Modifier
                            .fillMaxWidth(fraction = 0.6f)
                            .align(Alignment.CenterHorizontally)
                            .padding(top = 8.dp),
                        onClick = it,
                    )
                }
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
fun successDialogPreview() {
    // With no onClick, this preview shows the in-place card with no button.
    SuccessDialog(title = "+10pts", message = "Item scanned!")
}

@Preview(showBackground = true)
@Composable
fun successDialogPreview2() {
    // This preview shows the overlay layout, and its empty onClick makes the default "Ok" button
    // appear.
    SuccessDialog(title = "+10pts", message = "Item scanned!", fullScreen = true, onClick = {})
}
