/*
 * Shows the stores map screen. A hosted map fragment gets the store list and view model, and
 * Compose draws a tutorial and a card for the selected store on top. StoresMap reads location,
 * selection, the check-in flag and tutorial progress from the view model's flows, and sends a view
 * analytics event. It also keeps a camera position state that jumps to each new location and
 * animates to the selected store when check-in is enabled.
 */
package com.bradeza.app.redesign.ui.stores.components.map

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidViewBinding
import androidx.navigation.NavHostController
import com.bradeza.app.databinding.ViewMapFragmentBinding
import com.bradeza.app.redesign.domain.entities.StoresContainerEntity
import com.bradeza.app.redesign.navigation.NavigateTo
import com.bradeza.app.redesign.ui.stores.components.common.StoresTutorialView
import com.bradeza.app.redesign.ui.stores.viewModel.StoresViewModel
import com.bradeza.app.redesign.utils.sendAnalyticsEvent
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.maps.android.compose.rememberCameraPositionState
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@Composable
fun MapFragment(stores: List<StoresContainerEntity>, viewModel: StoresViewModel) {
    // The binding is inflated once. The update block then passes the current stores and view model
    // to the StoresMapFragment held in mapContainer.
    AndroidViewBinding(
        ViewMapFragmentBinding::inflate
    ) {
        // Any exception from looking up, casting or updating the fragment is printed and
        // swallowed, so the map keeps its earlier stores.
        try {
            (mapContainer.getFragment() as StoresMapFragment?)?.setStores(stores, viewModel)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

@Composable
fun StoresMap(
    stores: List<StoresContainerEntity>,
    viewModel: StoresViewModel,
    controller: NavHostController?
) {
    val scope = rememberCoroutineScope()
    val location = viewModel.locationFlow.collectAsState()
    // The initial camera uses the location current at first composition, at zoom 5. Later
    // locations arrive through the LaunchedEffect at the end.
    val cameraPositionState = rememberCameraPositionState {
        position = CameraPosition.fromLatLngZoom(
            location.value,
            5f
        )
    }

    val selectedStoreId by viewModel.selectedStoreIdFlow.collectAsState()
    val checkInEnabled by viewModel.checkInFlagFlow.collectAsState()
    val tutorialVisible by viewModel.progressFlow.collectAsState()

    // This call sits in the composable body, so it fires on every recomposition. For example, 3
    // stores with one scan and two opportunities give pin_count "3", scan_item_count "1" and
    // checkins_available_count "2".
    sendAnalyticsEvent(
        "stores_viewed", mapOf(
            "view" to "map",
            "pin_count" to stores.size.toString(),
            "scan_item_count" to stores.count { it.scan != null }.toString(),
            "checkins_available_count" to stores.count { it.opportunity != null }.toString()
        )
    )

    Box(
        contentAlignment = Alignment.Center
    ) {
        MapFragment(stores, viewModel)

        // An empty id means no store is selected, so no overlay is drawn.
        if (selectedStoreId.isNotEmpty()) {
            // first throws if the selected id is not in the current list.
            stores.first { it.id == selectedStoreId }.let { storeEntity ->
                Column(
                    modifier = Modifier.align(Alignment.BottomCenter),
                    verticalArrangement = Arrangement.Bottom,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // This runs during composition, so it repeats on every recomposition while a
                    // store is selected.
                    viewModel.updateTutorialVisibility()
                    StoresTutorialView(
                        visible = tutorialVisible,
                        modifier = Modifier,
                        closedAction = {
                            viewModel.setTutorialClosed()
                        }
                    )

                    StoreCardView(
                        store = storeEntity,
                        modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
                        onCheckIn = {
                            viewModel.doManualCheckIn(storeEntity)
                        },
                        onScan = {
                            controller ?: return@StoreCardView
                            storeEntity.scan?.let {
                                NavigateTo.ProductToScan.navigateToScanProducts(controller, it)
                            }
                        }
                    )
                }

                if (checkInEnabled) {
                    // SideEffect runs after each successful recomposition, so each one starts a
                    // new 500 ms animation to the store at zoom 12.
                    SideEffect {
                        scope.launch {
                            cameraPositionState.animate(
                                update = CameraUpdateFactory.newLatLngZoom(storeEntity.latLng, 12f),
                                durationMs = 500
                            )
                        }
                    }
                }
            }
        }
    }

    // When isLocationEnabled() returns a different value, the old collector is cancelled and a new
    // one starts. Each location it collects moves the camera instantly, with no animation, to zoom
    // 12.
    LaunchedEffect(viewModel.isLocationEnabled()) {
        viewModel.locationFlow.collectLatest { location ->
            cameraPositionState.move(
                CameraUpdateFactory
                    .newLatLngZoom(location, 12f)
            )
        }
    }
}
