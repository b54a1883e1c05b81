package com.bradeza.app.service;

import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.bradeza.app.ClientLogic;
import com.bradeza.app.Constants;
import com.bradeza.app.LocationProviderStatus;
import com.bradeza.app.Logging;
import com.bradeza.app.Permissions;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/** A class which monitors the system location providers and
 * combines the fixes of the providers of the current mode into a weighted best location.
 */
public class LocationFixProvider {
	/** Used to sort <code>Set&lt;Location&gt;</code> with less accurate locations first.
	 * Locations are sorted from worst to best.
	 * */
	private static final Comparator<Location> accuracyComparator = new Comparator<Location>() {
		@Override
		public int compare(Location o1, Location o2) {

			// Negating puts larger accuracy radii (worse fixes) first. A TreeSet using this
			// comparator treats two fixes with equal accuracy as one, so getSortedLocations keeps
			// only one of them.
			return -Float.valueOf(o1.getAccuracy()).compareTo(Float.valueOf(o2.getAccuracy()));
		}
	};

	public interface Listener {

		/** Called when the status changed or a location is available */
		public void onUpdate();
	}

	protected Listener listener = null;

	private final LocationManager locationManager;
	private Mode mode;
	private long modeChangeTime;

	private LocationProviderStatus status = LocationProviderStatus.PRE_INIT;

	private Map<String, Location> locationsByProvider = new HashMap<String, Location>();
	private Location bestLocation = null;
	private Location mostAccurateLocation = null;
	private Set<String> allModeProviders;
	private Set<String> mediumPowerProviders;
	private Set<String> lowPowerProviders;
	private boolean initialized = false;


	public LocationFixProvider(LocationManager locationManager) {
		this.locationManager = locationManager;
	}

	/** @param mode provider selection mode */
	public void setMode(Mode mode) {
		if (!Permissions.hasLocationPermission())
			return;

		// The first call goes through start(), which fills the provider sets and then calls back
		// in here with initialized set.
		if(!initialized){
			start(mode);
			return;
		}

		// Asking for the current mode again changes nothing. After stop() the mode is null, so any
		// mode registers again.
		if (this.mode != mode) {
			this.mode = mode;
			// Clears the old registrations before registering the providers of the new mode.
			locationManager.removeUpdates(providerListener);

			modeChangeTime = SystemClock.uptimeMillis();

			
			Set<String> locMgrProviders = providersForMode(mode);
			boolean anyEnabled = false;
			if(locMgrProviders.isEmpty()) {
				status = LocationProviderStatus.NOT_FOUND;
				Logging.reportWarning("No valid LocationProvider found");

				if(Constants.isDebug())
				{
				    // Debug builds still listen to GPS when no provider matches the mode.
				    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1 * 60 * 1000, 10, providerListener);
				}
			} else {
				for(String p : locMgrProviders) {
					Logging.logInfo("Mode=%s, Provider :%s", mode, p);
					Location lastKnown = locationManager.getLastKnownLocation(p);
					if (lastKnown != null) {
						locationsByProvider.put(p, lastKnown);
					}
					updateBestLocation();
					if(locationManager.isProviderEnabled(p)) {
						anyEnabled = true;


					}
					// At most one update per 60 000 ms and per 10 m moved. This also registers
					// disabled providers, so their later onProviderEnabled is received.
					locationManager.requestLocationUpdates(p, 1 * 60 * 1000, 10, providerListener);
				}
			}

			updateBestLocation();

			if (anyEnabled) {
				if (ClientLogic.isUsableLocation(bestLocation)) {
					status = LocationProviderStatus.ENABLED_READY;
				} else {
					status = LocationProviderStatus.ENABLED_WAITING;
				}
			} else if (!locMgrProviders.isEmpty()) {
				status = LocationProviderStatus.NOT_ENABLED;
			}
		}
	}



	/**
	 * Requests one fine accuracy fix from each matching provider, listening for six seconds.
	 */
	public void requestSingleFix() {
		if (!Permissions.hasLocationPermission())
			return;

		setMostAccurateLocation(null);

		// Must run on a thread with a Looper. Both the single updates and the 6000 ms timeout are
		// delivered on it.
		Looper looper = Looper.myLooper();
		Criteria c = new Criteria();
		c.setAccuracy(Criteria.ACCURACY_FINE);
		for (String provider : locationManager.getProviders(c, false)) {

			locationManager.requestSingleUpdate(provider, singleUpdateListener, looper);

		}

		Handler handler = new Handler(looper);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Drops single requests still pending after 6000 ms. Fixes that arrived earlier
				// stay in locationsByProvider.
				locationManager.removeUpdates(singleUpdateListener);
			}
		}, 6000l);
	}

	protected void updateBestLocation() {
		bestLocation = computeWeightedAverage(new HashSet<Location>(locationsByProvider.values()));
	}

	private Set<String> providersForMode(Mode mode) {
		switch(mode) {
		case ALL: return allModeProviders;
		case MED_POWER: return mediumPowerProviders;
		case LOW_POWER: return lowPowerProviders;

		// HIGH_ACCURACY_ONE_SHOT has no provider set, so passing it to setMode throws.
		default:
			throw new IllegalArgumentException("mode="+mode);
		}
	}

	public LocationProviderStatus getStatus() {
		return status;
	}


	/** Stop listening for updates */
	public void stop() {
		if (!Permissions.hasLocationPermission())
			return;

		locationManager.removeUpdates(providerListener);
		mode = null;
	}

	/**
	 * @param l will be notified of new locations and status updates.  If null no updates will be forthcoming.
	 */
	public void setListener(Listener l) {
		listener = l;
	}


	/**
	 * (Re-)initialize.  For use during first initialization
	 * or to re-attach after a pause.
	 */
	public void start(Mode mode) {
		if (!Permissions.hasLocationPermission())
			return;

		// Computed once per start. Criteria with cost not allowed exclude providers that may incur
		// charges.
		allModeProviders = getProvidersForPowerRequirement(Criteria.NO_REQUIREMENT);
		mediumPowerProviders = getProvidersForPowerRequirement(Criteria.POWER_MEDIUM);
		lowPowerProviders = getProvidersForPowerRequirement(Criteria.POWER_LOW);

		initialized = true;
		setMode(mode);

		// start always reports a status change.
		notifyListener(true, bestLocation != null);
	}


	/** @return the most accurate location received since the last single fix request,
	 * or null*/
	public Location getMostAccurateLocation() {
		return mostAccurateLocation;
	}

	private Set<String> getProvidersForPowerRequirement(int powerRequirement) {
		Criteria criteria = new Criteria();
		criteria.setCostAllowed(false);
		criteria.setPowerRequirement(powerRequirement);
		return Collections.unmodifiableSet(new HashSet<String>(
				locationManager.getProviders(criteria, false)
				));
	}


	/**
	 * Publishes the status and notifies the listener if the status changed or a location is available.
	 */
	protected void notifyListener(boolean statusChanged, boolean locationAvailable) {
		ClientLogic.getClientState().setLocationProviderStatus(status);

		if(listener != null && (statusChanged || locationAvailable)) {
			listener.onUpdate();
		}
	}



	public enum Mode {
		/** Use all available */
		ALL,
		/** Medium power */
		MED_POWER,
		/** Low power */
		LOW_POWER,
		HIGH_ACCURACY_ONE_SHOT
	};


	/** Receives the fixes requested by requestSingleFix */
	public LocationListener singleUpdateListener = new LocationListener() {

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onLocationChanged(Location location) {
			// A smaller accuracy value is a tighter radius. On a tie the earlier fix is kept.
			if (mostAccurateLocation != null) {
				if (location.getAccuracy() < mostAccurateLocation.getAccuracy())
					mostAccurateLocation = location;
			} else {
				mostAccurateLocation = location;
			}
			// Single fixes also feed the combined best location and replace that provider's
			// previous fix.
			locationsByProvider.put(location.getProvider(), location);
			updateBestLocation();
		}
	};
	/** Receives the continuous updates of the providers of the current mode. */
	public LocationListener providerListener = new LocationListener() {
		@Override
		public void onStatusChanged(String provider, int statusCode, Bundle extras) {
			LocationProviderStatus oldStatus = status;
		    switch(statusCode) {
		    case android.location.LocationProvider.OUT_OF_SERVICE:
		        status = LocationProviderStatus.ENABLED_OUT_OF_SERVICE;
		        break;
		    case android.location.LocationProvider.TEMPORARILY_UNAVAILABLE:
		        status = LocationProviderStatus.ENABLED_WAITING;
		        break;
		    case android.location.LocationProvider.AVAILABLE:
		    	if (ClientLogic.isUsableLocation(bestLocation)) {
		        	status = LocationProviderStatus.ENABLED_READY;
		        }
		        break;
		    }

			if (status != oldStatus) {
				notifyListener(true, false);
				ClientLogic.getClientState().setLocationProviderStatus(status);
			}
		}

		@Override
		public void onProviderEnabled(String provider) {
			status = LocationProviderStatus.ENABLED_WAITING;
			notifyListener(true, false);
		}

		@Override
		public void onProviderDisabled(String provider) {
			status = LocationProviderStatus.NOT_ENABLED;
			notifyListener(true, false);
		}

		@Override
		public void onLocationChanged(Location location) {
			// Any fix means ready. Only the first fix after another status counts as a status
			// change.
			boolean statusChanged = status != LocationProviderStatus.ENABLED_READY;
			status = LocationProviderStatus.ENABLED_READY;

			locationsByProvider.put(location.getProvider(), location);
			updateBestLocation();
			notifyListener(statusChanged, true);
		}

	};


	/**
	 * Averages the locations weighted by their accuracy. Locations older than
	 * 30 minutes are ignored; locations older than 5 minutes get their weight scaled by their age.
	 * If no location is recent enough, the latest one is returned.
	 *
	 * @param locations set of location 
	 * @return the weighted average location, or null
	 */
	public static Location computeWeightedAverage(Set<Location> locations) {
		if (locations == null || locations.isEmpty())
			return null;
		long now = System.currentTimeMillis();

		Location latestLocation = null;
		// NaN means nothing weighted yet; x != x is true only for NaN.
		float totalWeight = Float.NaN;
		double weightedLatitudeSum = 0;
		double weightedLongitudeSum = 0;
		float weightedAccuracySum = 0;
		for (Location l : locations) {
			long age = now - l.getTime();
			// 1 800 000 ms is 30 minutes.
			if (age < 1800000L) {
				// The 0.1 m floor keeps a zero accuracy from giving an infinite weight; it gives
				// 10 instead.
				float weight = 1f / (float) Math.max(l.getAccuracy(), 0.1);
				if (age > 300000L) {
					// The factor is near 1.0 just past 5 minutes and reaches 0 at 30 minutes. For
					// a 20 m fix aged 10 minutes: 1/20 × (1800000 − 600000)/1500000 = 0.05 × 0.8 =
					// 0.04.
					weight *= (1800000L - age) / 1.5E06F;
				}

				totalWeight = totalWeight != totalWeight ? weight : totalWeight + weight;

				weightedLatitudeSum += weight * l.getLatitude();
				weightedLongitudeSum += weight * l.getLongitude();
				weightedAccuracySum += weight * l.getAccuracy();

			}
			// Tracked over all locations, including those too old to weigh. The fallback can
			// therefore return a fix older than 30 minutes.
			if (latestLocation == null || latestLocation.getTime() < l.getTime()) {
				latestLocation = l;
			}
		}

		Location result;
		if (totalWeight != totalWeight) {
			// NaN totalWeight, fall back to latest
			if (latestLocation != null) {
				result = latestLocation;
			} else {
				return null;
			}
		} else {
			// rebuild location
			result = new Location("weighted_average");
			// For two fresh fixes with accuracies 10 m and 40 m, the weights are 0.1 and 0.025.
			// Latitude and longitude take 80 % and 20 %, and the accuracy is (1 + 1) / 0.125 = 16
			// m.
			result.setLatitude(weightedLatitudeSum / totalWeight);
			result.setLongitude(weightedLongitudeSum / totalWeight);
			result.setAccuracy(weightedAccuracySum / totalWeight);
			// The time is that of the newest input, even if that input got no weight.
			result.setTime(latestLocation.getTime());
		}
		return result;
	}

	public Set<Location> getSortedLocations() {
		Set<Location> sortedSet = new TreeSet<Location>(accuracyComparator);
		sortedSet.addAll(locationsByProvider.values());
		return sortedSet;
	}

	public Location getBestLocation() {
		return bestLocation;
	}


	public void setMostAccurateLocation(Location mostAccurateLocation) {
		this.mostAccurateLocation = mostAccurateLocation;
	}

}
