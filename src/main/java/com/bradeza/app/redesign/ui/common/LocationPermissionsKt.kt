/*
 * Builds the location-permission dialog on CheckpointsDialog, inset by 26dp on every side. It
 * contains a bold title, three centred explanation paragraphs and a grant button, all taken from
 * string resources. The button only calls onGrantClick, so requesting the permission and closing
 * the dialog are left to the caller. Back presses and outside taps call onDismissRequest. Text and
 * button colours are read from getCheckpointsPalette, except the button label, which uses the
 * white colour resource.
 */
package com.bradeza.app.redesign.ui.common

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bradeza.app.R

/**
 * The final Spacer with weight .75f makes the column take all the height left inside the insets.
 * It then fills the space below the button, so the title, paragraphs and button sit toward the
 * top. Padding comes before the shadow, so the shadow is drawn just around the button inside its
 * 18dp margins.
 */
@Composable
fun LocationPermission(
    onDismissRequest: () -> Unit,
    onGrantClick: () -> Unit
) = CheckpointsDialog(
    onDismissRequest = onDismissRequest,
    DialogVerticalPaddingDp = 26,
    DialogHorizontalPaddingDp = 26,
    content = {
        Text(
            text = stringResource(id = R.string.dialog_location_permission),
            modifier = Modifier.align(alignment = Alignment.CenterHorizontally),
            color = getOnSurfaceColor(getCheckpointsPalette()),
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold
        )
        Text(
            text = stringResource(id = R.string.dialog_location_permission_DT_1),
            modifier = Modifier.padding(top = 16.dp),
            textAlign = TextAlign.Center,
            color = getOnSurfaceColor(getCheckpointsPalette()),
            fontWeight = FontWeight.Medium,
            fontSize = 14.5.sp
        )
        Text(
            text = stringResource(id = R.string.dialog_location_permission_DT_2),
            modifier = Modifier.padding(top = 16.dp),
            textAlign = TextAlign.Center,
            color = getOnSurfaceColor(getCheckpointsPalette()),
            fontWeight = FontWeight.Medium,
            fontSize = 14.5.sp
        )
        Text(
            text = stringResource(id = R.string.dialog_location_permission_DT_3),
            modifier = Modifier.padding(top = 16.dp),
            textAlign = TextAlign.Center,
            color = getOnSurfaceColor(getCheckpointsPalette()),
            fontWeight = FontWeight.Medium,
            fontSize = 14.5.sp
        )
        Button(
            onClick = onGrantClick,
            modifier = Modifier
                .padding(
                    top = 18.dp,
                    bottom = 18.dp
                )
                .shadow(
                    elevation = 8.dp,
                    ambientColor = getPrimaryContainerColor(getCheckpointsPalette()),
                    spotColor = getPrimaryContainerColor(getCheckpointsPalette())
                ),
            colors = ButtonDefaults.buttonColors(
                containerColor = getPrimaryContainerColor(getCheckpointsPalette())
            ),
            content = {
                Text(
                    text = stringResource(id = R.string.dialog_location_permission_button_title),
                    modifier = Modifier.padding(vertical = 10.dp, horizontal = 18.dp),
                    color = colorResource(R.color.white)
                )
            }
        )
        Spacer(modifier = Modifier.weight(.75f))
    }
)
