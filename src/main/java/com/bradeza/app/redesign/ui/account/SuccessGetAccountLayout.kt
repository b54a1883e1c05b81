/*
 * Builds the account screen body inside an existing ConstraintLayout scope. Each pass records the
 * scope's helper hash, resets the scope and creates two fresh references. It then places a
 * full-width column holding a heading and two AccountSection lists, plus a footer text positioned
 * by its own constraints. The settings list is rebuilt on every pass and gains a password row when
 * the account has no Facebook id. Each row carries an action object bound to the navigation
 * controller, view model or activity, and a changed helper hash at the end triggers
 * onLayoutChange.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE") // helpersHashCode is ConstraintLayout's @PublishedApi internal

package com.bradeza.app.redesign.ui.account

import android.app.Activity
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.navigation.NavHostController
import com.bradeza.app.R
import com.bradeza.app.redesign.domain.entities.UserAccountEntity
import com.bradeza.app.redesign.ui.common.TextStyles

/**
 * Composable content object. It keeps the constraint scope that children are placed in, the
 * callback for helper changes, and the account whose Facebook id decides the password row. It also
 * keeps the navigation, view model, activity, state, launcher and about-page values that are
 * handed to the row actions.
 */
class SuccessGetAccountLayout(
    private val scope: ConstraintLayoutScope,
    private val flags: Int,
    private val onLayoutChange: () -> Unit,
    private val account: UserAccountEntity,
    private val navController: NavHostController,
    private val viewModel: AccountViewModel,
    private val activity: Activity,
    private val stateText: MutableState<String>,
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val aboutText: String,
    private val aboutUrl: String
) : @Composable (Composer, Int) -> Unit {
    @Composable
    override fun invoke(
        composer: Composer,
        changed: Int
    ) {
        // Masks bits 0, 1 and 3 of changed and XORs the result with 2, so skipping needs a masked
        // value of exactly 2 and a composer that allows it; e.g. changed = 2 gives 0 and may skip,
        // and changed = 3 gives 1 and recomposes.
        if (changed and 0x000B xor 2 == 0 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Read before reset so it can be compared once all children are placed; reading it
            // after reset would lose the previous value.
            val layoutChange = scope.helpersHashCode
            // Clears the references and helpers from the previous pass, so createRefs starts from
            // an empty scope on every recomposition.
            scope.reset()
            val refs = scope.createRefs()
            // The first reference positions the content column and the second positions the footer
            // text.
            val accountSettingsRef = refs.component1()
            val termsOfUseRef = refs.component2()

            // Fills the width and is placed by SuccessGetAccountContentConstraints. Inside it come
            // the heading, with 16dp start and top padding, then the settings section, then the
            // privacy section; each row appears in the order of its list.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = with(scope) {
                    // constrainAs is a member of the layout scope, so the modifier chain is built
                    // with the scope as its receiver.
                    Modifier
                        .fillMaxWidth()
                        .constrainAs(
                            accountSettingsRef,
                            SuccessGetAccountContentConstraints
                        )
                },
                content = {
                    Text(
                        text = stringResource(id = R.string.account_screen_title),
                        style = TextStyles.h2,
                        modifier = Modifier
                            .padding(
                                start = 16.dp,
                                top = 16.dp
                            ),
                        textAlign = TextAlign.Center
                    )

                    val settingsItems = mutableListOf(
                        MoreItemModel(
                            iconId = R.drawable.ic_account_profile,
                            titleText = stringResource(R.string.account_section_item_profile),
                            action = NavigateToUserInformation(navController),
                        ),
                        MoreItemModel(
                            iconId = R.drawable.icon_message,
                            titleText = stringResource(R.string.account_section_item_messages),
                            hasToListenForMessages = true,
                            action = NavigateToMessageCenter(navController),
                        ),
                        MoreItemModel(
                            iconId = R.drawable.ic_account_referral,
                            titleText = stringResource(R.string.account_section_item_referral),
                            action = NavigateToReferrals(navController)
                        ),
                        MoreItemModel(
                            iconId = R.drawable.ic_account_logout,
                            titleText = stringResource(R.string.account_section_item_logout),
                            titleStyle = TextStyles.body.copy(color = Color.Red),
                            action = LogoutAction(viewModel, navController)
                        )
                    )

                    // Accounts without a linked Facebook id also get a password entry
                    if (account.fbook_id == null) {
                        // Index 1 puts the password row straight after profile, so the list reads
                        // profile, password, messages, referral, logout, which is five rows; when
                        // a Facebook id is present it stays at four rows and ends with the
                        // red-titled logout row.
                        settingsItems.add(
                            1,
                            MoreItemModel(
                                iconId = R.drawable.ic_account_password,
                                titleText = stringResource(R.string.account_section_item_password),
                                action = NavigateToPasswordChange(navController)
                            )
                        )
                    }

                    AccountSection(
                        sectionTitle = stringResource(R.string.account_section_settings),
                        elements = settingsItems
                    )

                    AccountSection(
                        sectionTitle = stringResource(R.string.account_section_privacy),
                        elements = listOf(
                            MoreItemModel(
                                iconId = R.drawable.ic_account_privacy_center,
                                titleText = stringResource(R.string.account_section_item_privacy),
                                action = PrivacyCenterLaunchAction(activity, stateText, launcher)
                            ),
                            MoreItemModel(
                                iconId = R.drawable.ic_account_about,
                                titleText = stringResource(R.string.account_section_item_about),
                                action = OpenWebPageAction(
                                    navController,
                                    viewModel,
                                    aboutText,
                                    aboutUrl
                                )
                            ),
                            MoreItemModel(
                                iconId = R.drawable.image_tutorial,
                                titleText = stringResource(R.string.account_section_item_tutorial),
                                action = NavigateToTourScreen(navController)
                            )
                        )
                    )
                }
            )

            // The footer text is a fixed literal rather than a string resource, and its 8dp
            // padding on every side is chained after constrainAs.
            Text(
                text = "Version: 6.39 (2018000514)",
                modifier = with(scope) {
                    Modifier.constrainAs(
                        termsOfUseRef,
                        SuccessGetAccountFooterConstraints
                    )
                }
                    .padding(all = 8.dp),
                style = TextStyles.small
            )

            // Notify the layout when the constraint helpers changed during this pass
            if (scope.helpersHashCode != layoutChange) {
                // Called at most once per pass, and only when the hash read now differs from the
                // one saved before reset.
                onLayoutChange()
            }
        }
    }
}
