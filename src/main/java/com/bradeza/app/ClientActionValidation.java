/*
 * Decides locally whether a check-in at a location is allowed, then queues the resulting client
 * action whatever the outcome. Limits depend on the location type. City-search locations use the
 * large radius and a daily cap taken from the connect timeout for SpotZot or from the retry delay
 * otherwise. Other locations use the normal radius and the session timeout. Counts come from the
 * stored check-ins since the start of the current day.
 */
package com.bradeza.app;

import android.location.Location;

import com.bradeza.app.data.CP_Checkins;
import com.bradeza.app.data.CP_ClientAction;
import com.bradeza.app.data.CP_Location;
import com.bradeza.app.data.CP_ScannedProducts;
import com.bradeza.util.TimeDateUtils;

import java.util.Date;

public class ClientActionValidation {

	private final CPApp app;
	private final CheckPointsPreferences p;
	private final Subscription<CP_Checkins> checkins;
	private final Subscription<CP_ScannedProducts> scans;
	
	/**
	 * The check-in and scan subscriptions are fetched once here and read on each validation.
	 */
	public ClientActionValidation() {
		app = CPApp.getInstance();
		p = new CheckPointsPreferences(app);
		checkins = ClientLogic.getInstance().getDataManager().getCheckins();
		scans = ClientLogic.getInstance().getDataManager().getScannedProducts();
	}
	
	/**
	 * The client state must hold a last location, since its distance to the target is always
	 * computed.
	 */
	public CP_ClientAction validateCheckin(ClientState cState, CP_Location loc) {
		long now = cState.getServerTime();
		Location lastLocation = cState.getLastLocation();
		long todays = 0;
		int numCheckins = 0;
		
		boolean isCitySearch = loc.type == CP_Location.Type.CITYSEARCH;
		float maxDistance = 0;
		long todaysMax = 0;
		
		if (isCitySearch) {
			maxDistance = cState.getRadiusLarge();
			if(CP_Location.Provider.SpotZot.matchesCode(loc.provider))
				todaysMax = cState.getConnectTimeout();
			else
				todaysMax = cState.getRetryDelay();
		}
		else {
			maxDistance = cState.getRadius();
			todaysMax = cState.getSessionTimeout();
		}
		
			
		if (checkins.hasValue()) {
			CP_Checkins cspkins = checkins.getValue();
			// Only check-ins since the start of the day, derived from the server time, count
			// toward the daily cap.
			long unixDay = TimeDateUtils.getDayStart(now, cState.getLastUpdate());
			if (isCitySearch) {
				if (CP_Location.Provider.SpotZot.matchesCode(loc.provider)) 
					numCheckins = cspkins.countByProviderSince(unixDay, loc.provider);
				else
					numCheckins = cspkins.countCitySearchSince(unixDay);
			}
			else {
				numCheckins = cspkins.countNonCitySearchSince(unixDay);
			}

			// This is the latest check-in at any location, so the too-soon rule applies across
			// locations.
			todays = cspkins.getLatestCheckinTime();
		}

		Boolean alreadyIn = checkins.hasValue() && checkins.getValue().containsLocation(cState, loc);
	
		// no more checkins than what's set by provider
		Boolean exceededMaxCheckins = loc.checkinLimited && numCheckins >= todaysMax;
		// With no stored check-ins, this stays 0, so the rule passes once now reaches the refresh
		// interval. Otherwise, with interval R after a last check-in at T, now = T+R-1 is too soon
		// and T+R is allowed.
		Boolean checkinTooSoon = now < todays + cState.getRefreshInterval();
		// SpotZot locations never fail on distance.
		Boolean tooFarAway = lastLocation.distanceTo(loc.toLocation()) > maxDistance && 
			!CP_Location.Provider.SpotZot.matchesCode(loc.provider);
		
		Logging.noOpTaggedFormat("CP-CHECKIN", "Today's: %d, Max: %d,  CS: %b", 
			numCheckins, todaysMax, isCitySearch);
		Logging.noOpTaggedFormat("CP-CHECKIN", "Last chkin: %s, Current time: %s, Min interval: %d", 
				new Date(todays).toString(),  new Date(now).toString(), cState.getRefreshInterval());
		Logging.noOpTaggedFormat("CP-CHECKIN", "Radius: %f, Distance to: %f", maxDistance, lastLocation.distanceTo(loc.toLocation()));

		Logging.noOpTaggedFormat("CP-CHECKIN", "Provider: %s", loc.provider);
		Logging.noOpTaggedFormat("CP-CHECKIN", "alreadyCheckedIn:%b, exceededMaxCheckins:%b, checkinTooSoon:%b, tooFarAway:%b", 
				alreadyIn, exceededMaxCheckins, checkinTooSoon, tooFarAway);
		
		
		// The first failing rule wins, in this order: too far (-5), already in (-6), too soon (8),
		// too many (-7), otherwise success (0). A location that is both too far and already
		// checked in yields -5.
		CP_ClientAction cl = null;
		if(tooFarAway)
			cl = createAction(now, lastLocation, loc, maxDistance, -5, "Oops! It looks like you are too far away.");
		else if (alreadyIn)
			cl = createAction(now, lastLocation, loc, maxDistance, -6, "You have already checked in here today.");
		else if (checkinTooSoon)
			cl = createAction(now, lastLocation, loc, maxDistance, 8, "You are trying to check into this location too soon! Please try in a few minutes.");
		else if (exceededMaxCheckins)
			cl = createAction(now, lastLocation, loc, maxDistance, -7, "You are checked in! You have reached your max nearby points for today. Check out Top Opportunities and Anywhere for more!");
		else 
			cl = createAction(now, lastLocation, loc, maxDistance, 0, null);
		
		Logging.noOpTaggedFormat("CP-CHECKIN", "Action result: %s", resultToString((int) cl.result));	
		// Every result, failures included, is queued for the server, not only successes.
		ClientLogic.getInstance().getClientActionQueue().enqueueAction(cl);
		return cl;
	}
	
	
	/**
	 * A location with no city-search type becomes a plain Checkin. Any other becomes a
	 * CitySearchCheckin, which also carries the maximum distance.
	 */
	private CP_ClientAction createAction(long now, Location lastLocation,
			CP_Location loc, float maxDistance, int result, String errorMessage) {
		CP_ClientAction cl = null;
		if (loc.citySearchType == null)
			cl = new CP_ClientAction.Checkin(now,
					lastLocation, loc,
					result, errorMessage);
		else
			cl = new CP_ClientAction.CitySearchCheckin(now,
					lastLocation, loc, maxDistance,
					result, errorMessage);	
		return cl;
	}





	/**
	 * Maps result codes to names for logging; it also names scan codes that validateCheckin never
	 * produces, and any other code gives "UNDEFINED".
	 */
	public static String resultToString(int result) {
		switch(result) {
			case 0:
				return "RESULT_SUCCESS";
			case 8:
				return "RESULT_CHECKIN_TOO_SOON";
			case -6:
				return "RESULT_ALREADY_CHECKED_IN";
			case -5:
				return "RESULT_TOO_FAR";
			case -16:
				return "RESULT_SCAN_TOO_SOON";
			case -7:
				return "RESULT_TOO_MANY";
			case 16:
				return "RESULT_SCAN_TOO_SOON_CHECKIN_SUCCESS";
			case -18:
				return "RESULT_WRONG_PRODUCT_NO_CHECKIN";
			case 18:
				return "RESULT_WRONG_PRODUCT_WITH_CHECKIN";
				
				default:
					return "UNDEFINED";
		}
	}

}
