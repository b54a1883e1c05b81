/*
 * Shows the stores as markers on a Google map held in a child SupportMapFragment, keeps one marker
 * highlighted, and passes tapped stores to StoresViewModel.selectStore. The store list comes from
 * setStores and the map from onMapReady, in either order, and redrawMarkers runs once both are
 * present. A coroutine started in onCreateView animates the camera to each location from
 * viewModel.storeEvents until onDestroyView cancels it.
 */
package com.bradeza.app.redesign.ui.stores.components.map

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import logging.AppLogger

import com.bradeza.app.R
import com.bradeza.app.redesign.domain.entities.StoresContainerEntity
import com.bradeza.app.redesign.ui.stores.viewModel.StoresViewModel
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener
import com.google.android.gms.maps.MapFragment
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class StoresMapFragment : Fragment(), OnMapReadyCallback, OnMarkerClickListener {

    private var map: GoogleMap? = null
    private var stores: List<StoresContainerEntity>? = null
    private var viewModel: StoresViewModel? = null
    /**
     * The marker currently drawn with the selected icon, so the next tap can set it back to the
     * normal one.
     */
    private var selectedMarker: Marker? = null
    private var storeEventsJob: Job? = null

    /**
     * Rasterises the drawable at its intrinsic size into an ARGB_8888 bitmap for use as a marker
     * icon, and returns null when the resource cannot be loaded.
     */
    private fun createMarkerIcon(context: Context, @DrawableRes vectorResId: Int): BitmapDescriptor? {
        val drawable = ContextCompat.getDrawable(context, vectorResId)

        return drawable?.let {
            // A drawable paints only inside its bounds, so without this the canvas would receive
            // nothing.
            it.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)

            val bitmap = Bitmap.createBitmap(
                drawable.intrinsicWidth,
                drawable.intrinsicHeight,
                Bitmap.Config.ARGB_8888)

            val canvas = Canvas(bitmap)

            drawable.draw(canvas)

            BitmapDescriptorFactory.fromBitmap(bitmap)
        }
    }

    /**
     * Rebuilds every marker from stores after clearing the map, so repeated calls do not stack
     * duplicates. For stores [A, B, C] the tags are 0, 1 and 2, A gets the selected icon, and the
     * camera jumps to A at zoom 12.
     */
    private fun redrawMarkers() {
        map?.let { map ->
            map.clear()
            AppLogger.logger.log("both initialized")
            stores?.let {
                for ((index, store) in it.withIndex()) {
                    val marker = map.addMarker(
                        MarkerOptions()
                            .title(store.name)
                            .position(LatLng(store.latLng.latitude, store.latLng.longitude))
                            .icon(this.createMarkerIcon(this.requireContext(), R.drawable.ic_marker))
                    )
                    // The tag holds the store's index in the list
                    marker?.tag = index
                    // The first store starts out selected, and it is remembered so onMarkerClick
                    // can revert it later.
                    if (index == 0) {
                        marker?.setIcon(createMarkerIcon(this@StoresMapFragment.requireContext(), R.drawable.ic_selected_marker))
                        selectedMarker = marker
                    }
                }
            }

            stores?.firstOrNull()?.let {
                map.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        LatLng(it.latLng.latitude, it.latLng.longitude),
                        12.0f
                    )
                )
            }
        }
    }

    fun setStores(stores: List<StoresContainerEntity>, viewModel: StoresViewModel) {
        this.stores = stores
        this.viewModel = viewModel
        if (this.stores != null && map != null) {
            redrawMarkers()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.view_stores_map_fragment, container, false)
        // mapFragment lives in the companion object, so one reference is shared by all instances;
        // getMapAsync later calls onMapReady.
        mapFragment = childFragmentManager.findFragmentById(R.id.google_map) as SupportMapFragment?
        mapFragment?.getMapAsync(this)
        // viewModel is read once when this coroutine starts, so the camera follows storeEvents
        // only if setStores ran before the view was created. Each emission animates to the
        // position in its first element.
        storeEventsJob = GlobalScope.launch(Dispatchers.Main) {
            viewModel?.storeEvents?.collectLatest {
                map?.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        LatLng(it.first.latitude, it.first.longitude),
                        12.0f
                    )
                )
            }
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // GlobalScope is not tied to the fragment's lifecycle, so this cancel is what stops the
        // collection.
        storeEventsJob?.cancel()
        storeEventsJob = null
        mapFragment = null
    }

    override fun onMapReady(googleMap: GoogleMap) {
        this.map = googleMap
        redrawMarkers()
        this.map?.setOnMarkerClickListener(this)
    }

    /**
     * Moves the highlight from the previous marker to the tapped one and passes that marker's
     * store to the view model; for example, the marker tagged 2 selects stores[2]. Returning true
     * consumes the tap, so the map skips its default centring and info window.
     */
    override fun onMarkerClick(marker: Marker): Boolean {
        selectedMarker?.setIcon(createMarkerIcon(requireContext(), R.drawable.ic_marker))
        marker.setIcon(createMarkerIcon(requireContext(), R.drawable.ic_selected_marker))
        val markerIndex = marker.tag as Int
        stores?.let {
            viewModel?.selectStore(it[markerIndex])
        }
        this.selectedMarker = marker
        return true
    }

    companion object {
        private var mapFragment : SupportMapFragment? = null
        private val TAG = MapFragment::class.java.simpleName
    }
}
