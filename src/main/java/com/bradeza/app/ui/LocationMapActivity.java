/*
 * Shows a map dialog for the client's current location, with its name and address, a marker at its
 * coordinates, and an OK button that finishes with result 200. When there is no current location,
 * the activity finishes at once with result 500 and never builds a map. The MapView is created in
 * onCreate, and each later lifecycle call is forwarded to it. onMapReady centres the camera, zooms
 * in and makes a marker tap open driving directions from the last known fix.
 */
package com.bradeza.app.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.Locale;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.bradeza.app.ClientLogic;
import com.bradeza.app.Logging;
import com.bradeza.app.R;
import com.bradeza.app.data.CP_Location;
import com.bradeza.app.data.CitySearchActionTarget;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class LocationMapActivity extends FragmentActivity implements OnMapReadyCallback {

	private MapView mapView;
	private CP_Location location;
	
	public LocationMapActivity() {}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		location = ClientLogic.getInstance().getCurrentLocation();
		// Returning here leaves mapView null, which is why each lifecycle forward below checks it
		// first.
		if(location == null) {
			setResult(500);
			finish();
			return;
		}
		
		ViewGroup vg = (ViewGroup) getLayoutInflater().inflate(R.layout.alert_map, null);
		mapView = (MapView) vg.findViewById(R.id.map);
		// The MapView gets the saved state forwarded before the map is requested; onMapReady then
		// arrives asynchronously.
		mapView.onCreate(savedInstanceState);
		mapView.getMapAsync(this);
		
		
		((TextView)vg.findViewById(R.id.sexy_dialog_title)).setText(location.name);
		((TextView)vg.findViewById(R.id.sexy_dialog_message)).setText(location.address);
		Button ok = (Button)vg.findViewById(R.id.sexy_dialog_ok_button);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setResult(200);
				finish();
			}
		});
		
		setContentView(vg);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mapView != null) {
			mapView.onDestroy();
		}
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if (mapView != null) {
			mapView.onLowMemory();
		}
	}

	@Override
	public void onMapReady(final GoogleMap map) {
		Logging.logInfo("onMapReady");
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
				== PackageManager.PERMISSION_GRANTED) {
			// Without a location permission only the my-location layer is left off
			map.setMyLocationEnabled(true);
		}
		LatLng latLng = new LatLng(location.latitude, location.longitude);
		CameraUpdate cu = CameraUpdateFactory.newLatLng(latLng);
		// The camera jumps to the point, then animates to zoom 16 on the same point.
		map.moveCamera(cu);
		CameraUpdate zoom = CameraUpdateFactory.newLatLngZoom(latLng, 16);
		map.animateCamera(zoom);
		MarkerOptions mo = (new MarkerOptions()).position(latLng);
		if(location != null) {
			mo.title(location.name);
		}
		final Marker m = map.addMarker(mo);
		m.showInfoWindow();
		map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override 
			public boolean onMarkerClick(Marker marker) {
				if(m.equals(marker)) {
					// Only city-search locations report a driving-direction impression before
					// directions open.
					if(location.type == CP_Location.Type.CITYSEARCH) {
						ClientLogic.getDefault().sendCitySearchImpression(location, CitySearchActionTarget.LISTING_DRIVING_DIRECTION);
					}
					Location lastFix = ClientLogic.getClientState().getLastLocation();
					// Locale.US keeps a dot as the decimal separator, so 51.5 is never written as
					// 51,5, which would break the comma-separated coordinate pairs.
					Uri lu = Uri.parse(String.format(Locale.US, "http://maps.google.com/maps?saddr=%f,%f&daddr=%f,%f",
							lastFix.getLatitude(), lastFix.getLongitude(), location.latitude, location.longitude));
					Intent intent = new Intent(Intent.ACTION_VIEW, lu);
					startActivity(intent);
				}
				// Returning false keeps the map's default marker handling, centring on the marker
				// and showing its info window, after the directions intent is started.
				return false;
			}
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (mapView != null) {
			mapView.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mapView != null) {
			mapView.onResume();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mapView != null) {
			mapView.onSaveInstanceState(outState);
		}
	}

}
