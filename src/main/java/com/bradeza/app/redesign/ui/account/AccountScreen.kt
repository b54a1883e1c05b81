/*
 * Renders the account screen in Compose. AccountScreen collects two state flows from
 * AccountViewModel and draws the account content only after the account load succeeds. It reacts
 * to account-deletion states by showing a loading dialog, logging out, navigating to
 * authentication or reporting a failure to the privacy center. SuccessGetAccount reads the user
 * source, may reopen a pending privacy center through a remembered result launcher, and hands the
 * layout to SuccessGetAccountLayout. AccountSection and MoreItem draw titled lists of tappable
 * rows, each with an icon or progress ring, a label and a chevron, while createPrivacyCenterIntent
 * builds the privacy center intent whose delete mode depends on the user source.
 */
package com.bradeza.app.redesign.ui.account

import android.app.Activity
import android.content.Intent
import android.util.Log
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.navigation.NavHostController
import com.bradeza.app.R
import com.bradeza.app.redesign.domain.entities.UserAccountEntity
import com.bradeza.app.redesign.navigation.NavRoute
import com.bradeza.app.redesign.ui.common.CheckpointsTheme
import com.bradeza.app.redesign.ui.common.LoadingDialog
import com.bradeza.app.redesign.ui.common.CheckpointsPalette
import com.bradeza.app.redesign.ui.common.Cyan
import com.bradeza.app.redesign.ui.common.Gray
import com.bradeza.app.redesign.ui.common.LightGray
import com.bradeza.app.redesign.ui.common.TextStyles
import com.bradeza.app.redesign.ui.surveys.findActivity
import com.bradeza.app.redesign.utils.PendingIntentUtility
import com.bradeza.util.PrivacyCenterConfigHelper
import com.nortafen.util.privacycenter.PrivacyCenterActivity
import com.nortafen.util.privacycenter.PrivacyResource
import com.urbanairship.messagecenter.MessageCenter

/**
 * Both parameters default to null so the preview can call it with no arguments. With a null model
 * neither flow is collected, and only the empty theme is drawn.
 */
@Composable
fun AccountScreen(
    controller: NavHostController? = null,
    model: AccountViewModel? = null
) {
    LocalContext.current.findActivity

    CheckpointsTheme {
        // Only a Success state draws content. The initial and failure states leave the screen
        // blank.
        model?.accountScreenStateFlow?.collectAsState()?.value?.let { accountScreenState ->
            when (accountScreenState) {
                AccountScreenState.InitialState, AccountScreenState.Failure -> {}
                is AccountScreenState.Success -> {
                    SuccessGetAccount(
                        model,
                        controller,
                        accountScreenState.account
                    )
                }
            }
        }
        // Collected alongside the account flow, so the loading dialog below is drawn over the
        // account content instead of replacing it.
        model?.deleteAccountStateFlow?.collectAsState()?.value?.let {
            when (it) {
                DeleteAccountState.InitialState -> {}

                DeleteAccountState.ShowPasswordDialog -> {}
                is DeleteAccountState.ShowGoogleDialog -> {
                }

                DeleteAccountState.Loading -> LoadingDialog(enabled = true)
                DeleteAccountState.Success -> {
                    // Keyed on the state value, so logout(true) runs once when Success arrives and
                    // is not repeated by recomposition.
                    LaunchedEffect(it) {
                        model.logout(true)
                    }
                }

                DeleteAccountState.Logout -> {
                    LaunchedEffect(it) {
                        // Pops the top back stack entry before navigating, so the authentication
                        // home is pushed in its place rather than on top of it.
                        controller?.popBackStack()
                        controller?.navigate(NavRoute.AuthenticationHome.path)
                    }
                }

                is DeleteAccountState.Failure -> {
                    // The context and string are read here in composition because the effect's
                    // coroutine body cannot call composable functions.
                    val context = LocalContext.current
                    val subtitle = stringResource(R.string.explanation_delete_account_default_failure_subtitle)
                    LaunchedEffect(it) {
                        // Reports the failure back to the privacy center with a fixed key and the
                        // default failure subtitle. The effect restarts only when a failure value
                        // unequal to the previous one is emitted.
                        PrivacyCenterActivity.sendDeleteResult(
                            context,
                            "privacyCenterDeleteFailure",
                            subtitle,
                            null
                        )
                    }

                }
            }
        }
    }
}

@Composable
fun AccountSection(sectionTitle: String, elements: List<MoreItemModel>) {
    // Stacks the title, a divider, the rows and a closing divider from top to bottom, aligned to
    // the start.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            sectionTitle,
            modifier = Modifier.padding(start = 16.dp),
            style = TextStyles.body
        )
        Divider(thickness = 1.dp, color = CheckpointsPalette.LightGray)
        // Rows are separated by 8dp, with 16dp above the first row and below the last.
        LazyColumn(
            modifier = Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Each model becomes its own lazy item. Its hasToListenForMessages flag is what
            // enables the unread badge in MoreItem.
            elements.forEachIndexed { index, element ->
                item {
                    MoreItem(
                        icon = element.iconId,
                        progress = element.percentage,
                        titleText = element.titleText,
                        style = element.titleStyle,
                        showBadge = element.hasToListenForMessages,
                        action = element.action
                    )
                }
            }
        }
        Divider(thickness = 1.dp, color = CheckpointsPalette.LightGray)
    }
}

@Composable
@Preview
fun AccountSectionPreview() {
    AccountSection(
        sectionTitle = "SETTINGS AND REFERRALS",
        elements = listOf(
            MoreItemModel(
                titleText = "Profile",
                iconId = R.drawable.ic_account_profile,
                action = {}
            ),
            MoreItemModel(
                titleText = "Change Password",
                iconId = R.drawable.ic_account_password,
                action = {}
            ),
            MoreItemModel(
                titleText = "Referrals",
                iconId = R.drawable.ic_account_referral,
                action = {}
            )
        )
    )
}

/**
 * Draws one tappable row in which a click anywhere runs action. The leading slot uses icon when
 * given, else progress, else stays empty; the label and chevron are always drawn.
 */
@Composable
fun MoreItem(
    icon: Int? = null,
    progress: Int? = null,
    titleText: String,
    style: TextStyle? = null,
    showBadge: Boolean = false,
    action: () -> Unit
) {
    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 5.dp)
            .clickable { action() }
    ) {
        // progressRef is given only to the gray track. The label and chevron anchor to each other
        // through textRef and chevronRef.
        val (iconRef, progressRef, textRef, chevronRef) = createRefs()
        if (icon != null) {
            Box(modifier = Modifier.constrainAs(iconRef) {}) {
                Icon(
                    painter = painterResource(id = icon),
                    contentDescription = "",
                    modifier = Modifier.size(32.dp),
                    tint = Color.Unspecified // Keep original color
                )
                // The badge needs both the flag and at least one unread Message Center message,
                // and the count is read at composition time. A 10dp card with 5dp corners renders
                // as a white dot in the icon's top-end corner.
                if (showBadge && MessageCenter.shared().inbox.unreadCount > 0) {
                    Card(
                        modifier = Modifier
                            .size(10.dp)
                            .align(Alignment.TopEnd),
                        shape = RoundedCornerShape(5.dp),
                        colors = CardDefaults.cardColors(containerColor = Color.White),
                        elevation = CardDefaults.cardElevation(defaultElevation = 10.dp)
                    ) {}
                }
            }
        } else if (progress != null) {
            // This gray ring sits under the cyan one and serves as the track that the cyan arc
            // fills.
            CircularProgressIndicator(
                progress = 100f,
                modifier = Modifier
                    .size(32.dp)
                    .constrainAs(progressRef) {},
                color = CheckpointsPalette.LightGray,
                strokeWidth = 4.dp
            )
            // Progress is a percent: 40 gives 0.4 of the ring, and zero or a negative value gives
            // an empty arc. It takes iconRef so the label's start link below still finds a leading
            // element.
            CircularProgressIndicator(
                progress = if (progress > 0) progress.toFloat() / 100 else 0f,
                modifier = Modifier
                    .size(32.dp)
                    .constrainAs(iconRef) {},
                color = CheckpointsPalette.Cyan,
                strokeWidth = 4.dp
            )
        }
        Text(
            text = titleText,
            modifier = Modifier
                .constrainAs(textRef) {
                    // The label is placed between the leading element and the chevron, and its
                    // 24dp start padding is applied inside that span.
                    start.linkTo(iconRef.end)
                    end.linkTo(chevronRef.start)
                }
                .padding(start = 24.dp),
            style = style ?: TextStyles.body,
            textAlign = TextAlign.Start
        )
        Icon(
            painter = painterResource(id = R.drawable.ic_chevron_right),
            contentDescription = "",
            modifier = Modifier
                .size(32.dp)
                .constrainAs(chevronRef) {
                    // The chevron is centered vertically on the label and pinned to the row's end.
                    top.linkTo(textRef.top)
                    bottom.linkTo(textRef.bottom)
                    end.linkTo(parent.end)
                },
            tint = CheckpointsPalette.Gray
        )
    }
}

@Composable
@Preview
fun MoreItemPreview() {
    MoreItem(
        icon = R.drawable.ic_account_profile,
        titleText = "Profile",
        action = {}
    )
}

@Composable
@Preview
fun MoreScreenPreview() {
    AccountScreen()
}

/**
 * Runs only for a loaded account. Both effects are keyed on Unit, so each runs once per entry into
 * composition and not on recomposition.
 */
@Composable
private fun SuccessGetAccount(
    model: AccountViewModel?,
    controller: NavHostController?,
    account: UserAccountEntity,
) {
    val privacyCenterLauncher = getLauncher()
    val activity = LocalContext.current.findActivity
    // Starts empty, so the layout sees an empty user source until the first effect fills it.
    val stateText = remember { mutableStateOf("") }
    LaunchedEffect(Unit) {
        // A null model, repository or source becomes an empty string.
        stateText.value = model?.userPreferencesRepository?.getUserSource().orEmpty()
    }
    LaunchedEffect(Unit) {
        if (activity != null) {
            val intent = activity.createPrivacyCenterIntent(
                model?.userPreferencesRepository?.getUserSource().orEmpty()
            )
            // The intent is built on every run but launched only if a privacy center launch was
            // left pending. The pending flag is cleared before launching, which stops a later
            // entry into composition from opening it again.
            if (PendingIntentUtility.isPrivacyCenterPending()) {
                PendingIntentUtility.clearPendingUri()
                intent?.let { privacyCenterLauncher.launch(intent) }
            }
        }
    }

    val aboutUrlText = stringResource(R.string.about_us_url)
    val aboutItemText = stringResource(R.string.account_section_item_about)
    // Recomputed and logged on every recomposition. The activity must be an AppCompatActivity for
    // this cast to succeed.
    val percentage = model?.getOnBoardingStatus(activity as AppCompatActivity)
    Log.d("AccountScreen", "percentage: ${percentage}")
    ConstraintLayout(
        modifier = Modifier.fillMaxSize(),
    ) {
        // The title, both sections and the version label, laid out in this scope; ConstraintLayout
        // itself remeasures when the scope's helpers change.
        SuccessGetAccountLayout(
            this, 0, {}, account, controller!!, model!!, activity!!, stateText, privacyCenterLauncher, aboutItemText, aboutUrlText
        )(currentComposer, 0)
    }
}

/**
 * Builds the privacy center intent with four link entries, each a display title and URL string
 * resource. They appear in the order privacy policy, data retention, terms of use, contact us.
 */
internal fun Activity.createPrivacyCenterIntent(
    accountSource: String,
): Intent? {
    val options = arrayOf(
        PrivacyResource(
            getString(R.string.privacy_policy),
            getString(R.string.privacy_url)
        ),
        PrivacyResource(
            getString(R.string.data_retention_text),
            getString(R.string.data_retention_url)
        ),
        PrivacyResource(
            getString(R.string.terms_of_use_text),
            getString(R.string.terms_of_use_url)
        ),
        PrivacyResource(
            getString(R.string.contact_us_text),
            getString(R.string.support_url)
        )
    )
    // Only the exact source "email" selects the password delete key; any other value selects the
    // network delete key.
    return PrivacyCenterConfigHelper.buildPrivacyCenterConfig(
        this,
        when (accountSource) {
            "email" -> "privacyCenterDeletePassword"
            else -> "privacyCenterDeleteNetwork"
        }
    ).let {
        PrivacyCenterActivity.createIntent(
            it,
            options,
            this,
            true,
            null,
            null
        )
    }
}

internal fun getStateText(state: MutableState<String>) = state.value

/**
 * Remembered across recompositions so the launch effect reuses one launcher. Whatever result the
 * started activity returns is discarded.
 */
@Composable
private fun getLauncher() =
    rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult(),
        onResult = {}
    )
