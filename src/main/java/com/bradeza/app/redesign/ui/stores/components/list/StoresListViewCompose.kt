/*
 * Renders the stores screen as a scrollable list. Each row shows a store's name, address and
 * distance, and expands into a points summary with check-in and scan buttons when its id matches
 * the view model's selected store id. A tap on a row goes up through selectedCallback to
 * model.selectStore. The selection then comes back down through selectedStoreIdFlow, so which row
 * is expanded follows whatever the view model emits. StoresListView also reports counts for an
 * analytics event and lays a tutorial panel over the list, whose visibility comes from the model's
 * progressFlow.
 */
package com.bradeza.app.redesign.ui.stores.components.list

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.navigation.NavHostController
import com.bradeza.app.R
import com.bradeza.app.redesign.domain.entities.StoresContainerEntity
import com.bradeza.app.redesign.domain.entities.StoresEntity
import com.bradeza.app.redesign.navigation.NavigateTo
import com.bradeza.app.redesign.ui.common.CheckpointsButton
import com.bradeza.app.redesign.ui.stores.components.common.StoresTutorialView
import com.bradeza.app.redesign.ui.stores.viewModel.StoresViewModel
import com.bradeza.app.redesign.utils.FirebaseUtil
import com.bradeza.app.redesign.utils.sendAnalyticsEvent
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import logging.AppLogger

@Composable
fun StoresListItem(
    store: StoresContainerEntity,
    selectedStoreIdFlow: StateFlow<String?>?,
    navController: NavHostController?,
    model: StoresViewModel? = null,
    selectedCallback: (StoresContainerEntity) -> Unit
) {
    // The whole column is the tap target. Tapping only reports the store through selectedCallback;
    // the row does not expand by itself, because expansion depends on the flow collected below.
    val itemClickable = Modifier.fillMaxWidth().padding(bottom = 10.dp).clickable {
        selectedCallback(store)
    }
    Column(modifier = itemClickable) {
        // The title falls back from the scan's name to the opportunity's chain_name, then to an
        // empty string when the store has neither.
        val title = store.scan?.name ?: store.opportunity?.chain_name ?: ""
        Text(
            text = title,
            color = colorResource(id = R.color.titleColor),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,)
        Text(text = store.address,
            color = colorResource(id = R.color.titleColor),
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,)
        Text(text = stringResource(R.string.stores_miles_away,store.getDistanceFromUser()),
            color = colorResource(id = R.color.titleColor),
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,)
        // Collecting the flow inside this row makes the row recompose whenever the selected id
        // changes, so the expanded block follows the selection.
        val selectedStore = selectedStoreIdFlow?.collectAsState()
        if (selectedStore?.value == store.id) {
            // The negative offset pulls the expanded block 20dp up, closer to the distance line.
            Column(modifier = Modifier.fillMaxWidth().offset(y = -(20).dp)) {
                // Check-in points come from FirebaseUtil only when the store has an opportunity;
                // otherwise they count as 0.
                val chkInPoints = if (store.opportunity != null) FirebaseUtil.getInstoreDefaultCheckin() else 0
                val products = store.scan?.productEntity
                AppLogger.logger.log("StoresListItem: #: ${products?.size}")
                var scanPoints = 0
                // For example, products with pt_value 25, null and 5 give 25 + 10 + 5 = 40 scan
                // points. A null or empty product list leaves scanPoints at 0.
                if (!products.isNullOrEmpty()) {
                    // Products without a point value count as 10 points
                    products.forEach { entity ->
                        scanPoints += entity.pt_value?.toInt() ?: 10
                    }
                }
                // With 50 check-in points and 40 scan points, the headline reads "90pts
                // available".
                val totalPoints = chkInPoints + scanPoints
                Text(text = "${totalPoints}pts available", modifier = Modifier.align(Alignment.CenterHorizontally),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    color = colorResource(id = R.color.titleColor))
                // The breakdown names only the sources worth more than zero. For example, 50 and
                // 40 give "CheckIn 50pts · Scan items 40pts", and 0 and 40 give "Scan items
                // 40pts". When both are zero the Text is still laid out, with an empty string.
                val pointsStr = when {
                    chkInPoints > 0 && scanPoints > 0 -> "CheckIn ${chkInPoints}pts \u00b7 Scan items ${scanPoints}pts"
                    chkInPoints > 0 -> "CheckIn ${chkInPoints}pts"
                    scanPoints > 0 -> "Scan items ${scanPoints}pts"
                    else -> ""
                }
                Text(text = pointsStr, modifier = Modifier.align(Alignment.CenterHorizontally),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Normal,
                    color = colorResource(id = R.color.titleColor))

                // The two buttons are linked to each other and to the parent edges, and both use
                // fillToConstraints, so they share the row width. The 5dp end and start paddings
                // leave a 10dp gap between them.
                ConstraintLayout (
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    val (scanBtn, checkInBtn) = createRefs()
                    val checkInModifier = Modifier.padding(top = 16.dp, end = 5.dp).constrainAs(checkInBtn)  {
                        top.linkTo(parent.top)
                        start.linkTo(parent.start)
                        end.linkTo(scanBtn.start)
                        width = Dimension.fillToConstraints
                    }
                    CheckpointsButton(
                        enabled = store.opportunity != null,
                        text = stringResource(R.string.stores_dialog_checkIn),
                        modifier = checkInModifier,
                        onClick = {
                            if (store.opportunity != null ) {
                                // The button is only enabled with an opportunity, and the check
                                // repeats that condition inside the handler. With a null model the
                                // check-in does nothing.
                                model?.doManualCheckIn(store)
                            }
                        })
                    val scanModifier = Modifier
                        .padding(top = 16.dp, start = 5.dp)
                        .constrainAs(scanBtn) {
                            top.linkTo(parent.top)
                            end.linkTo(parent.end)
                            start.linkTo(checkInBtn.end)
                            width = Dimension.fillToConstraints
                        }
                    CheckpointsButton(
                        enabled = store.scan != null ,
                        text = stringResource(R.string.stores_dialog_scan),
                        modifier = scanModifier,
                        onClick = {
                            if (navController != null) {
                                // Navigation needs both a controller and a scan. The scan entity
                                // itself is handed to the scan-products destination.
                                store.scan?.let {
                                    NavigateTo.ProductToScan.navigateToScanProducts(navController, it)
                                }
                            }
                        })

                }
            }
        }
    }
}

/**
 * The preview feeds a fixed flow holding "123" and passes no controller or model, so the buttons
 * have no effect.
 */
@Preview
@Composable
fun StoresListItemPreview() {
    val store = StoresContainerEntity(StoresEntity("123", 0.0, 0.0,
        "CVS", "some address", "1"), null, "123"
    )
    StoresListItem(
        store = store,
        selectedStoreIdFlow = MutableStateFlow("123"),
        navController = null,
        model = null,
        selectedCallback = {}
    )
}

@Composable
fun StoresListView(stores: List<StoresContainerEntity>,
                   model: StoresViewModel? = null,
                   controller: NavHostController? = null) {
    // These count the stores that have a scan and those that have an opportunity, as strings for
    // the analytics parameters. For example, three stores of which two have scans give "2".
    val scans = stores.map { if (it.scan != null) 1 else 0 }.sum().toString()
    val checkIns = stores.map { if (it.opportunity != null) 1 else 0 }.sum().toString()

    // sendAnalyticsEvent sends from its own LaunchedEffect(Unit), so the event goes once each time
    // this view enters composition, not on every recomposition.
    sendAnalyticsEvent(
        "stores_viewed",
        mapOf("view" to "list",
            "pin_count" to stores.size.toString(),
            "scan_item_count" to scans,
            "checkins_available_count" to checkIns)
    )
    Box {
        // The list is padded 48dp down inside the Box; the tutorial view is drawn on top of it at
        // the bottom.
        LazyColumn(modifier = Modifier
            .fillMaxSize()
            .padding(top = 48.dp),
            contentPadding = PaddingValues(
                start = 16.dp, top = 16.dp, end = 16.dp, bottom = 16.dp
            ),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Each store becomes its own lazy item together with its divider. No keys are given,
            // so items are identified by their position.
            stores.forEachIndexed { index, element ->
                item {
                    StoresListItem(
                        store = element,
                        selectedStoreIdFlow = model?.selectedStoreIdFlow,
                        navController = controller,
                        model = model,
                        selectedCallback = {
                            model?.selectStore(element)
                        }
                    )
                    // A divider follows every row except the last, so none appears below the final
                    // store.
                    if (index < stores.lastIndex) {
                        Divider(
                            color = colorResource(
                                id = R.color.titleColor
                            ).copy(
                                alpha = 0.9f
                            ),
                            thickness = 1.dp
                        )
                    }
                }
            }
        }

        // Without a model, progress is null and the tutorial shows. closedAction only calls
        // setTutorialClosed; whether the panel then hides depends on what progressFlow emits next.
        val progress = model?.progressFlow?.collectAsState()
        StoresTutorialView(visible = progress?.value ?: true,
            modifier = Modifier
                .padding(bottom = 24.dp)
                .align(Alignment.BottomCenter),
            closedAction = {
                model?.setTutorialClosed()
            })
    }
}

@Preview
@Composable
fun StoresListViewPreview() {
    val store0 = StoresEntity("123", 0.0, 0.0,
        "CVS", "some address", "1")
    val store = StoresContainerEntity(store0, null, "123")
    // Eleven copies of the same store with no model fill the preview enough to scroll, and show
    // the tutorial overlay.
    StoresListView(listOf(store, store, store, store, store, store,
        store, store, store, store, store))
}
