/*
 * Shows a referral screen with an image, a title, a card holding the user's login name as the
 * code, share and copy buttons, and four explanation texts. All dynamic text comes from the
 * optional ReferralsViewModel: its loginName and referralBody flows are collected as Compose
 * state, so the screen recomposes whenever they emit. Both buttons report to the model first and
 * then act: share opens the system chooser with the body text, and copy puts the login name on the
 * clipboard. With no model, the code text and share text are empty and the copy button is not
 * shown.
 */
package com.bradeza.app.redesign.ui.referrals

import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.navigation.NavHostController
import com.bradeza.analytics.AnalyticsScreens
import com.bradeza.app.R
import com.bradeza.app.redesign.ui.common.ContentWithToolbar
import com.bradeza.app.redesign.ui.common.CheckpointsPalette
import com.bradeza.app.redesign.ui.common.TextColor
import com.bradeza.app.redesign.ui.common.TextStyles
import com.bradeza.app.redesign.ui.common.Toolbar
import com.bradeza.app.redesign.ui.common.CheckpointsButton
import com.bradeza.app.redesign.ui.common.getCheckpointsPalette
import com.bradeza.app.redesign.ui.common.getCyan
import com.bradeza.app.redesign.utils.tagScreenView

/**
 * Both parameters default to null so the preview can call it bare; every model access is
 * null-safe, so a null model yields the empty state.
 */
@Composable
fun ReferralScreen(controller: NavHostController? = null, model: ReferralsViewModel? = null) {
    // Collected once here and reused below to fill the share-text placeholder; null when there is
    // no model.
    val loginName = model?.loginName?.collectAsState()
    // Called with the referrals screen constant on each composition of this screen.
    tagScreenView(AnalyticsScreens.REFERRALS)
    ContentWithToolbar {
        Toolbar(showBack = true, navController = controller, title = "Referrals")
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(start = 16.dp, end = 16.dp)
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Color.Unspecified as the tint draws the drawable in its own colors instead of
            // tinting it with one color.
            Icon(
                painter = painterResource(R.drawable.image_referral),
                contentDescription = "",
                modifier = Modifier
                    .padding(top = 64.dp),
                tint = Color.Unspecified,
            )
            Text(
                text = stringResource(R.string.referrals_title),
                modifier = Modifier
                    .padding(top = 24.dp)
                    .fillMaxWidth(),
                style = TextStyles.body.copy(fontWeight = FontWeight.Bold),
            )
            // Zero elevation gives a flat card whose only contrast is the cyan container color
            // from the palette.
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp),
                shape = RoundedCornerShape(8.dp),
                elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
                colors = CardDefaults.cardColors(containerColor = getCheckpointsPalette().getCyan())
            ) {
                Column(
                    modifier = Modifier.padding(8.dp)
                ) {
                    Text(
                        text = stringResource(R.string.referrals_code),
                        modifier = Modifier,
                        style = TextStyles.smallMedium,
                        fontWeight = FontWeight.Bold,
                        color = CheckpointsPalette.TextColor,

                        )
                    // The same loginName flow is collected again here; the card shows it as the
                    // referral code.
                    val code = model?.loginName?.collectAsState()?.value
                    // A null code renders an empty h1 Text rather than nothing.
                    if(code == null) {
                        Text(
                            text = "",
                            modifier = Modifier,
                            style = TextStyles.h1,
                            color = CheckpointsPalette.TextColor,
                        )
                    } else {
                        Text(
                            text =  code,
                            modifier = Modifier,
                            style = TextStyles.h1,
                            color = CheckpointsPalette.TextColor,
                        )
                    }
                }
            }
            Row(
                modifier = Modifier
                    .padding(top = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {

                val context = LocalContext.current

                // Null when there is no model; the flow's value may also be null.
                val bodyState = model?.referralBody?.collectAsState()

                // Fills the bonus placeholder of the share text
                val body = bodyState?.value
                    ?.replace("{CP_BONUS}", loginName?.value ?: "") ?: ""

                // Weight 1f makes the two buttons share the row's width equally when both are
                // present.
                CheckpointsButton(
                    modifier = Modifier.weight(1f),
                    text = stringResource(R.string.referrals_share),
                    onClick = {
                        val sendIntent: Intent = Intent(Intent.ACTION_SEND).apply {
                            type = "text/plain"
                            putExtra(Intent.EXTRA_TEXT, body)
                        }
                        model?.onReferralCodeShared()
                        val shareIntent = Intent.createChooser(sendIntent, "ShareWith")
                        ContextCompat.startActivity(context, shareIntent, null)
                    }
                )

                val clipboardManager = LocalClipboardManager.current

                // This value is the login name, not the share body; it is the text the copy button
                // puts on the clipboard.
                val shareBody = model?.loginName?.collectAsState()?.value

                // The copy button exists only while a login name is available, so a null model or
                // value leaves the share button alone in the row.
                if (shareBody != null) {
                    CheckpointsButton(
                        modifier = Modifier.weight(1f),
                        text = stringResource(R.string.referrals_copy),
                        onClick = {
                            model?.onReferralCodeCopied()
                            clipboardManager.setText(AnnotatedString(shareBody))
                        }
                    )
                }
            }
            // Start alignment keeps the explanation texts left-aligned, while the outer column
            // centers its children.
            Column(
                modifier = Modifier
                    .padding(top = 16.dp)
                    .fillMaxWidth(),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = stringResource(R.string.referrals_explanation_title),
                    style = TextStyles.body.copy(fontWeight = FontWeight.Bold),
                )
                Text(
                    text = stringResource(R.string.referrals_explanation_one),
                    style = TextStyles.body,
                )
                Text(
                    text = stringResource(R.string.referrals_explanation_two),
                    style = TextStyles.body,
                )
                Text(
                    text = stringResource(R.string.referrals_explanation_three),
                    style = TextStyles.body,
                )
                Text(
                    text = stringResource(R.string.referrals_explanation_four),
                    style = TextStyles.body,
                )
            }
        }
    }
}

@Preview
@Composable
fun ReferralScreenPreview() {
    // No controller and no model, so the preview shows the empty state with only the share button.
    ReferralScreen()
}
