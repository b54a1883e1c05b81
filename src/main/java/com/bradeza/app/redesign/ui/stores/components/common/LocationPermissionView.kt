/*
 * Shows a full-width white panel asking for location access: an image, a centred title and message
 * from string resources, and a button whose click goes straight to the caller's onButtonClick. It
 * also reports a "stores_viewed" analytics event marked as the no-permission view.
 */
package com.bradeza.app.redesign.ui.stores.components.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.bradeza.app.R
import com.bradeza.app.redesign.ui.common.CheckpointsButton
import com.bradeza.app.redesign.ui.common.TextStyles
import com.bradeza.app.redesign.utils.sendAnalyticsEvent

@Composable
fun LocationPermissionView(
    onButtonClick: () -> Unit
) {
    // This view gets no pin, scan or check-in data, so those three fields are sent as the literal
    // text "undefined", while "view" marks this as the no-permission state.
    val analyticsEvents = mapOf(
        "view" to "no_permission",
        "pin_count" to "undefined",
        "scan_item_count" to "undefined",
        "checkins_available_count" to "undefined"
    )
    // sendAnalyticsEvent sends from its own LaunchedEffect(Unit), so the event goes once each time
    // this view enters composition, not on every recomposition.
    sendAnalyticsEvent("stores_viewed", analyticsEvents)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(horizontal = 32.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Color.Unspecified turns tinting off, so the image keeps its own colours instead of
        // taking the content colour.
        Icon(
            modifier = Modifier.align(Alignment.CenterHorizontally),
            painter = painterResource(id = R.drawable.image_permissions),
            contentDescription = "",
            tint = Color.Unspecified
        )
        // Only the title has top padding, so the 28dp gap falls between the image and the title,
        // and the message sits directly under the title.
        Text(
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(top = 28.dp),
            textAlign = TextAlign.Center,
            text = stringResource(id = R.string.stores_tab_location_permission_title),
            style = TextStyles.h3
        )
        Text(
            modifier = Modifier.align(Alignment.CenterHorizontally),
            textAlign = TextAlign.Center,
            text = stringResource(id = R.string.stores_tab_location_permission_message),
            style = TextStyles.body
        )
        // The button is always enabled and takes 90% of a column that is already inset by 32dp on
        // each side.
        CheckpointsButton(
            modifier = Modifier
                .fillMaxWidth(0.9f)
                .padding(top = 36.dp),
            text = stringResource(id = R.string.stores_tab_location_permission_button),
            enabled = true,
            onClick = onButtonClick
        )
    }
}

/**
 * Renders the view with an empty click handler, so the button does nothing in the preview.
 */
@Preview
@Composable
fun locationPermissionViewPreview() {
    LocationPermissionView {

    }
}
