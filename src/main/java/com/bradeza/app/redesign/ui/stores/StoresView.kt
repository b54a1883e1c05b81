/*
 * Shows the stores screen, gated by location permission. It reads the stores flow from
 * StoresViewModel and shows a list, a map, a loading view or an empty state, then lays manual
 * check-in dialogs from a second flow on top. Data goes one way: the composables collect
 * StateFlows from the view model and send user actions back as calls such as requestLocation,
 * toggleTutorial, centerInCurrentLocation and setBonusCodePage. tutorialVisibleFlow both picks
 * list versus map and decides which buttons FloatingOptions shows. Bonus-code handling is composed
 * on every pass, outside the permission gate, and navigates from its own event flow.
 */
package com.bradeza.app.redesign.ui.stores

import android.Manifest
import android.content.pm.PackageManager
import android.util.Log

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController

import logging.AppLogger

import com.bradeza.app.R
import com.bradeza.app.redesign.domain.entities.StoresContainerEntity
import com.bradeza.app.redesign.domain.entities.UserPreferencesEntity
import com.bradeza.app.redesign.navigation.NavRoute
import com.bradeza.app.redesign.ui.bonusCode.BonusCodeDialog
import com.bradeza.app.redesign.ui.bonusCode.viewModel.BonusCodeViewModel
import com.bradeza.app.redesign.ui.common.backgroundColor
import com.bradeza.app.redesign.ui.common.checkpointsPalette
import com.bradeza.app.redesign.ui.common.ErrorDialog
import com.bradeza.app.redesign.ui.common.EmptyView
import com.bradeza.app.redesign.ui.common.LoadingView
import com.bradeza.app.redesign.ui.common.SuccessDialog
import com.bradeza.app.redesign.ui.common.gray
import com.bradeza.app.redesign.ui.common.LoadingDialog
import com.bradeza.app.redesign.ui.common.LocationPermission
import com.bradeza.app.redesign.ui.stores.components.common.EmptyState
import com.bradeza.app.redesign.ui.stores.components.list.StoresListView
import com.bradeza.app.redesign.ui.stores.components.map.StoresMap
import com.bradeza.app.redesign.ui.stores.viewModel.StoresViewModel
import com.bradeza.app.redesign.ui.stores.viewModel.states.ManualCheckInState
import com.bradeza.app.redesign.ui.stores.viewModel.states.StoresState
import com.bradeza.app.redesign.utils.FirebaseUtil
import com.bradeza.app.redesign.utils.observeWithLifecycle

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Builds the screen with a view model from Hilt and a new nav controller, so it can only run
 * inside a Hilt-enabled host.
 */
@Composable
fun StoresViewPreview() {

    val viewModel = hiltViewModel<StoresViewModel>()

    StoresView(viewModel, rememberNavController())
}



/**
 * The controller defaults to a remembered nav controller. If a caller passes null, the whole
 * permission-gated stores content is skipped, and only BonusCode is composed, where every navigate
 * call becomes a no-op through the safe call.
 */
@Composable
fun StoresView(
    viewModel: StoresViewModel,
    controller: NavHostController? = rememberNavController(),
) {
    val context = LocalContext.current

    MaterialTheme {
        Box(
            modifier = Modifier,
            contentAlignment = Alignment.TopStart
        ) {



            AppLogger.logger.withTag("TEST_PERMISSIONS").log("BEFORE INVOKING locationPermission")

            // A null controller skips both the stores content and the check-in dialogs, because
            // both live inside this block.
            if (controller != null) {

                // The stores content is handed to LocationPermission as a trailing lambda, so when
                // and whether it is composed is decided there.
                LocationPermission(controller) {


                    Box(
                        modifier = Modifier,
                        contentAlignment = Alignment.TopStart
                    ) {
                        val loadingState = viewModel.loadingFlow.collectAsState()

                        // Keyed on Unit, this runs once each time the block enters composition. It
                        // reads loadingState at that moment and does not rerun when loadingFlow
                        // changes later, so location is requested only if loading was already true
                        // on entry.
                        LaunchedEffect(Unit) {
                            if (loadingState.value) {
                                // The permission check feeds only the log line below;
                                // requestLocation is called whatever its result.
                                val hasPermissions : Boolean = ContextCompat.checkSelfPermission(
                                    context,
                                    Manifest.permission.ACCESS_FINE_LOCATION
                                ) == PackageManager.PERMISSION_GRANTED

                                AppLogger.logger.log("LaunchedEffect: viewModel.getLocation() permissions granted:${hasPermissions}")
                                viewModel.requestLocation()

                            }


                        }

                        // Collecting as state makes this block recompose whenever the view model
                        // emits a new StoresState.
                        val storeState = viewModel.storesFlow.collectAsState()

                        val stores = storeState.value

                        val logger = AppLogger.logger

                        logger.log("current stores state:${stores}")

                        // Error and EmptyResults both show EmptyState with a retry that calls
                        // requestLocation; the error message itself only reaches the log.
                        // InitialState shows the plain EmptyView, which has no retry.
                        when (stores) {
                            is StoresState.Success -> {

                                logger.log("store state success")
                                success(stores.stores, viewModel, controller)


                            }
                            is StoresState.Loading -> {
                                logger.log("loading")
                                LoadingView()
                            }

                            is StoresState.Error -> {

                                logger.log(stores.errorMessage)
                                EmptyState(onButtonClick = {
                                    viewModel.requestLocation()
                                })
                            }
                            is StoresState.InitialState -> {
                                logger.log("initialState")
                                EmptyView()
                            }
                            is StoresState.EmptyResults -> {
                                logger.log("emptyState")

                                EmptyState(onButtonClick = {
                                    viewModel.requestLocation()
                                })
                            }

                        }


                        // One centre-aligned modifier is shared by the loading, failure and no-ad
                        // dialogs; SuccessDialog is not given it.
                        val modifier = Modifier.align(Alignment.Center)

                        // Read at composition time, so the Success title shows whatever
                        // FirebaseUtil.getInstoreDefaultCheckin() returns when that state is composed.
                        val addedPoints = FirebaseUtil.getInstoreDefaultCheckin()

                        // These dialogs are declared after the stores content in the same Box, so
                        // they draw on top of it. None gets a dismiss callback here, so each stays
                        // visible until the view model moves the flow to another state.
                        val manualCheckInState = viewModel.manualCheckInFlow.collectAsState().value

                        when (manualCheckInState) {
                            ManualCheckInState.Loading -> {

                                LoadingDialog(modifier = modifier)
                            }
                            ManualCheckInState.Success -> {

                                SuccessDialog(
                                    title = "+${addedPoints} Points",
                                    message = "You've Checked In!",
                                )
                            }

                            is ManualCheckInState.Failure -> {

                                ErrorDialog(
                                    modifier,
                                    manualCheckInState.errorMessage
                                )
                            }

                            // The idle state draws nothing, leaving the stores content uncovered.
                            ManualCheckInState.InitialState -> {}

                            ManualCheckInState.NoAdAvailable -> {
                                // The no-ad message comes from a string resource rather than from
                                // the state, since this state carries no text.
                                ErrorDialog(
                                    modifier = modifier,
                                    message = stringResource(R.string.dialog_no_ad_available)
                                )

                            }

                        }
                    }
                }

            }

            // Called outside the controller check, so the bonus-code dialog can appear even when
            // the stores content is skipped.
            BonusCode(viewModel, controller)

        }
    }
}

/**
 * Combines two view-model sources. pendingCodePageFlow is state that decides whether the dialog is
 * shown, and bonusCodePageEventsFlow is a separate event stream that drives navigation. The
 * dialog's buttons only write a new page through setBonusCodePage; the route change happens only
 * when the event flow delivers a page.
 */
@Composable
private fun BonusCode(viewModel: StoresViewModel, controller: NavHostController?) {
    // collectAsState is called here and again below, producing two State holders over the same
    // flow that both follow its current value.
    AppLogger.logger.log("BonusCode: ${viewModel.pendingCodePageFlow.collectAsState().value}")

    when (viewModel.pendingCodePageFlow.collectAsState().value) {
        // Only DIALOG shows the dialog. Confirming sets FIRST, dismissing sets NONE, and any other
        // value draws nothing here.
        UserPreferencesEntity.PendingCodePage.DIALOG ->
            BonusCodeDialog(
                onPositiveButtonClicked = {
                    viewModel.setBonusCodePage(UserPreferencesEntity.PendingCodePage.FIRST)
                },
                dismissListener = { viewModel.setBonusCodePage(UserPreferencesEntity.PendingCodePage.NONE) },
                model = hiltViewModel<BonusCodeViewModel>()
            )

        else -> {

        }
    }

    // Events here are observed separately from the state above, so a page shown as state does not
    // by itself trigger navigation.
    val bonusCodePageEventFlow = viewModel.bonusCodePageEventsFlow

    // Collection is requested with a minimum lifecycle state of STARTED, so the screen is asked to
    // react to these events only while it is at least started.
    bonusCodePageEventFlow.observeWithLifecycle(
        minActiveState = Lifecycle.State.STARTED
    ) { bonusCode ->

        Log.d(
            "STORES_VIEW",
            "BonusCode: $bonusCode"
        )

        // FIRST, SECOND and THIRD each map to their own route. Every other value, NONE and DIALOG
        // included, is ignored, and with a null controller no value navigates.
        when (bonusCode) {
            UserPreferencesEntity.PendingCodePage.FIRST -> {
                controller?.navigate(NavRoute.BonusCodeFirstScreen.path)
            }

            UserPreferencesEntity.PendingCodePage.SECOND -> {
                controller?.navigate(NavRoute.BonusCodeSecondScreen.path)
            }

            UserPreferencesEntity.PendingCodePage.THIRD -> {
                controller?.navigate(NavRoute.BonusCodeThirdScreen.path)
            }

            else -> {

            }
        }
    }
}

/**
 * Shows the loaded stores as either a list or a map, with the floating options bar over them.
 */
@Composable
private fun success(
    stores: List<StoresContainerEntity>,
    viewModel: StoresViewModel,
    controller: NavHostController?,
) {

    // Despite the variable name, a true value from tutorialVisibleFlow shows the list and false
    // shows the map.
    val shouldShowMapFlow = viewModel.tutorialVisibleFlow.collectAsState()



    Box(
        modifier = Modifier,
        contentAlignment = Alignment.TopStart
    ) {
        if (shouldShowMapFlow.value) {
            StoresListView(stores, viewModel, controller)
        } else {

            StoresMap(stores, viewModel, controller)
        }

        // Declared after the list or map so it draws on top at the top-start corner. It receives
        // the same tutorialVisibleFlow, so its buttons always match the view being shown.
        FloatingOptions(Modifier.align(Alignment.TopStart), viewModel, viewModel.tutorialVisibleFlow)
    }
}

/**
 * Without a view model, every click in the previewed bar is a no-op because each action goes
 * through viewModel?.
 */
@Preview
@Composable
fun floatingButtonsPreview() {
    FloatingOptions(
        hasToShowList = MutableStateFlow(false)
    )
}

@Preview
@Composable
fun floatingButtonsPreview2() {
    FloatingOptions(
        hasToShowList = MutableStateFlow(true)
    )
}

/**
 * A 48 dp bar with only its bottom corners rounded. When hasToShowList is true it offers reload
 * and a map toggle; when false it offers reload, my location and a list toggle. Each icon has
 * weight 1f, so the icons split the width left after padding, spacing and dividers: halves in list
 * mode, thirds in map mode.
 */
@Composable
fun FloatingOptions(
    modifier: Modifier = Modifier,
    viewModel: StoresViewModel? = null,
    hasToShowList: StateFlow<Boolean>,
) {


    Card(
        elevation = CardDefaults.cardElevation(
            defaultElevation = 10.dp,
        ),
        modifier = modifier
            .fillMaxWidth()
            .height(48.dp),
        shape = RoundedCornerShape(bottomStart = 8.dp, bottomEnd = 8.dp),
        colors = CardDefaults.cardColors(
            containerColor = checkpointsPalette.backgroundColor
        ),
    ) {
        // Collected inside the Card, so a change in the flow swaps the set of buttons shown.
        val hasToShow = hasToShowList.collectAsState()

        Row(
            modifier = Modifier.padding(start = 10.dp, top = 8.dp, end = 10.dp, bottom = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp), // ðŸ”¹ spacing between items
            verticalAlignment = Alignment.Top
        ) {

            // True means the list is showing, so only reload and the switch back to the map are
            // offered.
            if (hasToShow.value) {
                Icon(
                    painterResource(R.drawable.icon_reload),
                    contentDescription = "",
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .weight(1f)
                        .clickable { viewModel?.requestLocation() },
                    tint = Color.Unspecified
                )
                // A 1 dp divider between buttons, with the same styling as in the other branch.
                VerticalDivider(
                    modifier = Modifier
                        .fillMaxHeight()
                        .width(1.dp),
                    thickness = 1.dp,
                    color = checkpointsPalette.gray
                )

                Icon(
                    painterResource(R.drawable.icon_map),
                    contentDescription = "",
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .weight(1f)
                        .clickable {
                            // Uses the same toggleTutorial call as the list button in the other
                            // branch; which view appears next depends on the value the view model
                            // then puts in tutorialVisibleFlow.
                            viewModel?.toggleTutorial()
                        },
                    tint = Color.Unspecified
                )
            } else {

                // In map mode reload still calls requestLocation, the same action as the retry
                // buttons on the empty states.
                Icon(
                    painterResource(R.drawable.icon_reload),
                    contentDescription = "",
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .weight(1f)
                        .clickable { viewModel?.requestLocation() },
                    tint = Color.Unspecified
                )

                VerticalDivider(
                    modifier = Modifier
                        .fillMaxHeight()
                        .width(1.dp),
                    thickness = 1.dp,
                    color = checkpointsPalette.gray
                )

                // my location
                Icon(
                    painterResource(R.drawable.ic_stores_my_location),
                    contentDescription = "",
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .weight(1f)
                        .clickable {
                            // Centering on the current location is offered only in map mode, since
                            // the list branch has no such button.
                            viewModel?.centerInCurrentLocation()
                        },
                    tint = Color.Unspecified
                )

                VerticalDivider(
                    modifier = Modifier
                        .fillMaxHeight()
                        .width(1.dp),
                    thickness = 1.dp,
                    color = checkpointsPalette.gray
                )
                // list
                Icon(
                    painterResource(R.drawable.ic_stores_list),
                    contentDescription = "",
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .weight(1f)
                        .clickable { viewModel?.toggleTutorial() },
                    tint = Color.Unspecified
                )
            }

        }
    }
}
