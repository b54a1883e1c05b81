/*
 * Sends analytics events and user profile properties to Mixpanel through static methods that share
 * one MixpanelAPI instance and the app preferences. init must run first, because it creates that
 * instance; the login, signup, referral, phone and redemption paths call the API without a null
 * check. Most public track methods return without sending anything when the preferences report
 * tracking as disabled. Login, signup and referral build a property map from the player info, add
 * a timestamp or referral totals, and set them on the profile. Login and signup then track an
 * event; all three register the player ID as a super property. The enum labels are the exact event
 * and property names sent.
 */
package com.bradeza.app;

import android.app.Activity;

import com.bradeza.app.data.CP_PlayerInfo;
import com.bradeza.app.data.CP_Prize;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class CPMixPanel {
	public static MixpanelAPI mixpanelApi;
	public static boolean initialized;
	
	/**
	 * Read once, when the class is first used, so ClientLogic's default instance must already
	 * exist by then.
	 */
	public static CheckPointsPreferences preferences = ClientLogic.getDefault().getPreferences();
	
	/**
	 * toString returns the label, and trackEvent sends that label as the Mixpanel event name.
	 */
	public enum Events {
		APPPINSTALL("App Install")
		,APPPOPEN ("App Open")
		,SCAN ("Scan")
		,CHECKIN ("Check-In")
		,VIDEO ("Video")
		,GAME ("Game")
		,SURVEY ("Survey")
		,WALKIN ("Walk-in")
		,REFEREE ("Referee")
		,REFERRALS ("Referrals")
		,REDEMPTION ("Redemptions")
		,LOGIN ("Log In")
		,SIGNUP ("Sign up")
		,VERIFYPHONE("Verified Phone");
		private final String label;
		private Events(String label) {
			this.label = label;
		}
		public String toString() {
			return label;
		}
	}
	
	/**
	 * The "$email" and "$phone" labels are Mixpanel's reserved profile property names; the others
	 * are custom properties.
	 */
	public enum PeopleProperties {
		PLAYERID("Player ID")
		, EMAIL("$email")
		, USERNAME("Username")
		, EMAILPREFERENCES("Email Preferences")
		, VERIFIEDPHONE("$phone")
		, SIGNUPTYPE("Signup Type")
		, LOGINTYPE("Login Type")
		, SIGNUPDATE("Signup Date")
		, LASTLOGINDATE("Last Login Date")
		, TOTAL_REFERRALS("Total Referrals")
		, TOTAL_REFERRAL_POINTS("Total Referral Points")
		, APPINSTALLDATE("App Install Date");
		private final String label;
		private PeopleProperties(String label) {
			this.label = label;
		}
		public String toString() {
			return label;
		}
	}
	/**
	 * The label is sent as the value of the "Phone Verification Flow" event property.
	 */
	public enum PhoneVerificationType {
		BONUSCODE("Bonus Code"), REDMEPTION("Redemption");
		private final String label;
		private PhoneVerificationType(String label) {
			this.label = label;
		}
		public String toString() {
			return label;
		}
	}
	public enum EventProperties {
		POINTAMOUNT("Point Amount")
		, POINTREASON("Point Reason")
		, PRIZENAME ("Prize Name")
		, POINTCOST("Point Cost")
		, PHONEVERIFICATIONFLOW("Phone Verification Flow");
		private final String label;
		private EventProperties(String label) {
			this.label = label;
		}
		public String toString() {
			return label;
		}
	}
	
	/**
	 * Creates the shared API instance before anything else here can send data. An install is
	 * recorded only while the stored launch count is still 0.
	 */
	public static void init(Activity activity) {
		mixpanelApi = MixpanelAPI.getInstance(activity,
		  "YOUR_MIXPANEL_TOKEN", false);
		ensureInitialized(activity);

		if(preferences.getLaunchCount() == 0)
			trackAppInstall();
	}
	
	/**
	 * A null activity falls back to the main activity from ClientLogic. The flag is set only when
	 * an activity exists and tracking is enabled, and once true it is never cleared here.
	 */
	private static void ensureInitialized(Activity activity) {
		if(activity == null && ClientLogic.getDefault().getMainActivity() != null) {
			activity = ClientLogic.getDefault().getMainActivity();
		}
		if(initialized || activity == null) return;
		if(preferences.isTrackingEnabled()){
		    initialized = true;
		}
	}
	
	public static void flush() {
		if(mixpanelApi != null)
		 mixpanelApi.flush();
	}
	/**
	 * Identifies the player first, so that the profile update, the login event and the super
	 * property all attach to that player ID.
	 */
	public static void trackLogin(CP_PlayerInfo pInfo) {
		if(preferences.isTrackingEnabled() && pInfo != null){
			identifyPlayer(pInfo);
			HashMap propertyMap = buildPeopleProperties(pInfo);
			TimeZone tz = TimeZone.getTimeZone("UTC");
			// Minute precision: seconds are dropped from the stored last-login time.
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'"); // Quoted "Z" to indicate UTC, no timezone offset
			df.setTimeZone(tz);
			String nowAsISO = df.format(new Date());
			propertyMap.put(PeopleProperties.LASTLOGINDATE.toString(), nowAsISO);
			setPeopleProperties(propertyMap);
			trackEvent(Events.LOGIN, null);
			if(pInfo.playerId != null)
				registerSuperProperties(pInfo.playerId);
		}
	}
	/**
	 * Unlike the other methods, this one reads the preferences through ClientLogic each time
	 * instead of using the cached field.
	 */
	public static void trackAppInstall() {
		if(ClientLogic.getDefault().getPreferences().isTrackingEnabled()){
			trackEvent(Events.APPPINSTALL, null);
			TimeZone tz = TimeZone.getTimeZone("UTC");
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'"); // Quoted "Z" to indicate UTC, no timezone offset
			df.setTimeZone(tz);
			String nowAsISO = df.format(new Date());
			setPeopleProperty(PeopleProperties.APPINSTALLDATE, nowAsISO);
		}
	}
	/**
	 * Uses the player ID stored in preferences; when it is null, the open event is still tracked
	 * under whatever identity Mixpanel already holds.
	 */
	public static void trackAppOpen() {
		if(preferences.isTrackingEnabled()){
			identify(preferences.getPlayerId());
			trackEvent(Events.APPPOPEN, null);
		}
	}
	/**
	 * Creates an alias for the new player ID instead of identifying it; it then stamps the signup
	 * date and tracks the signup event.
	 */
	public static void trackSignup(CP_PlayerInfo pInfo) {
		if(preferences.isTrackingEnabled() && pInfo != null){
			createAlias(pInfo);
			HashMap propertyMap = buildPeopleProperties(pInfo);
			TimeZone tz = TimeZone.getTimeZone("UTC");
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'"); // Quoted "Z" to indicate UTC, no timezone offset
			df.setTimeZone(tz);
			String nowAsISO = df.format(new Date());
			propertyMap.put(PeopleProperties.SIGNUPDATE.toString(), nowAsISO);
			setPeopleProperties(propertyMap);
			trackEvent(Events.SIGNUP, null);
			if(pInfo.playerId != null)
				registerSuperProperties(pInfo.playerId);
		}
	}
	
	/**
	 * subject is sent as the event name exactly as given, and nothing is sent while tracking is
	 * disabled.
	 */
	public static void trackPoints(String subject, Long pointAmount) {
		if(!preferences.isTrackingEnabled()) return;
		Map<String, Object> pMap = new HashMap<String, Object>();
		pMap.put(EventProperties.POINTAMOUNT.toString(), pointAmount);
		trackNamedEvent(subject, pMap);
	}
	/**
	 * Sets the referral totals on the profile but tracks no event.
	 */
	public static void trackReferral(CP_PlayerInfo pInfo) {
		if(preferences.isTrackingEnabled() && pInfo != null){
			identifyPlayer(pInfo);
			HashMap propertyMap = buildPeopleProperties(pInfo);
			propertyMap.put(PeopleProperties.TOTAL_REFERRALS.toString(), pInfo.totalReferrals);
			// For example, 3 referrals at 50 bonus points each, plus 20 other referral points,
			// gives 3*50+20 = 170.
			long total_points = pInfo.totalReferrals*pInfo.referralBonusCodePts + pInfo.totalReferralPt;
			propertyMap.put(PeopleProperties.TOTAL_REFERRAL_POINTS.toString(), total_points);
			setPeopleProperties(propertyMap);
			if(pInfo.playerId != null)
				registerSuperProperties(pInfo.playerId);
		}
	}
	/**
	 * The flow label is always sent; the phone number is stored on the profile only when it is
	 * non-null.
	 */
	public static void trackPhoneVerification(PhoneVerificationType flow, String phoneNumber) {
		if(!preferences.isTrackingEnabled()) return;
		Map<String,String> pMap = new HashMap<String,String>();
		pMap.put(EventProperties.PHONEVERIFICATIONFLOW.toString(), flow.toString());
		trackEvent(Events.VERIFYPHONE, pMap);
		if(phoneNumber != null)
			setPeopleProperty(PeopleProperties.VERIFIEDPHONE, phoneNumber);
	}
	public static void trackRedemption(CP_Prize prize) {
		if(!preferences.isTrackingEnabled()) return;
		Map<String, Object> pMap = new HashMap<String, Object>();
		// Cast to long so the cost goes into the JSON as a long.
		pMap.put(EventProperties.POINTCOST.toString(), (long)prize.costPoints);
		pMap.put(EventProperties.PRIZENAME.toString(), prize.prizeName);
		trackEvent(Events.REDEMPTION, pMap);
	}
	
	/**
	 * A null player ID is only logged, so no alias is created for it.
	 */
	private static void createAlias(CP_PlayerInfo pInfo) {
		String id = pInfo.playerId;
		if(id != null)
			mixpanelApi.alias(id, (String) null);
		else Logging.logInfo("Player Id is null, Hence could not cretae an alias");
	}
	/**
	 * After identifying, ensureInitialized runs with no activity, so it falls back to the main
	 * activity.
	 */
	private static void identifyPlayer(CP_PlayerInfo pInfo) {
		String id = pInfo.playerId;
		if(id != null)
			mixpanelApi.identify(id);
		else Logging.logInfo("Player Id is null, Hence could not identify");
		ensureInitialized(null);
	}
	
	/**
	 * The email preference and the signup type are always set, as true or false and as "facebook"
	 * or "regular". The username is written straight to the profile rather than into the returned
	 * map.
	 */
	private static HashMap buildPeopleProperties(CP_PlayerInfo pInfo) {
		HashMap propertyMap = new HashMap();
		if(pInfo.playerId != null)
			propertyMap.put(PeopleProperties.PLAYERID.toString(), pInfo.playerId);
		mixpanelApi.getPeople().set(PeopleProperties.USERNAME.toString(), pInfo.loginName);
		if(pInfo.getEmail() != null)
			propertyMap.put(PeopleProperties.EMAIL.toString(), pInfo.getEmail());
		if(pInfo.isNewsletter())
			propertyMap.put(PeopleProperties.EMAILPREFERENCES.toString(), true);
		else
			propertyMap.put(PeopleProperties.EMAILPREFERENCES.toString(), false);
		if(pInfo.isFacebook)
			propertyMap.put(PeopleProperties.SIGNUPTYPE.toString(), "facebook");
		else
			propertyMap.put(PeopleProperties.SIGNUPTYPE.toString(), "regular");
		
		return propertyMap;
	}
	
	/**
	 * Sets the same ID as both the event identity and the people-profile identity.
	 */
	private static void identify(String pId) {
		if(pId != null){
			mixpanelApi.identify(pId);
            mixpanelApi.getPeople().identify(pId);
		}
		else 
			Logging.logInfo("Player Id is null, Hence not identifiable");
	}
	/**
	 * Does nothing when init has not run. A null map sends the event with an empty property
	 * object.
	 */
	private static void trackEvent(Events event, Map propertyMap) {
		if(mixpanelApi != null){
			JSONObject jsonMap = new JSONObject();
			if(propertyMap != null)
				jsonMap = new JSONObject(propertyMap);
			mixpanelApi.track(event.toString(), jsonMap);
		}
	}
	/**
	 * Same as trackEvent, but takes a free-form event name instead of an enum label.
	 */
	private static void trackNamedEvent(String event, Map propertyMap) {
		if(mixpanelApi != null){
			JSONObject jsonMap = new JSONObject();
			if(propertyMap != null)
				jsonMap = new JSONObject(propertyMap);
			mixpanelApi.track(event, jsonMap);
		}
	}
	/**
	 * Has no null guard on the API, so it needs init to have run.
	 */
	private static void setPeopleProperty(PeopleProperties propertyName, String value){
		mixpanelApi.getPeople().set( propertyName.toString(), value);
	}
	private static void setPeopleProperties(HashMap propertyMap) {
		if(mixpanelApi != null){
			JSONObject jsonMap = new JSONObject();
			if(propertyMap != null)
				jsonMap = new JSONObject(propertyMap);
			mixpanelApi.getPeople().set(jsonMap);
		}
	}
	/**
	 * Super properties are added to every later event, so each event carries the player ID.
	 */
	private static void registerSuperProperties (String pId) {
		if(pId != null){
			JSONObject props = new JSONObject();
			try {
				props.put(PeopleProperties.PLAYERID.toString(), pId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mixpanelApi.registerSuperProperties(props);
		}
	}
}
