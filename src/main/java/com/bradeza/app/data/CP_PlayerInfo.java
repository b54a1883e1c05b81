/*
 * Reads the player's account state from a server reply into a mutable record of balances, changes,
 * referral totals and session flags. parse looks for the nested object under "playerinfo", then
 * under "player_info", and fills fields from it. When the reply carries a uuid, parse passes it
 * straight to the ClientState singleton as a side effect. Older and newer key names are both
 * accepted for point and coin changes and for the point balance.
 */
package com.bradeza.app.data;

import com.bradeza.app.ClientState;
import com.bradeza.app.Logging;
import com.bradeza.util.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CP_PlayerInfo {
	public String playerId = null;
	public Long pointChange = null;
	public Long pointBalance = null;
	public Long coinBalance = null;
	public Long coinChange = null;
	public Long  locationPoints = null;
	public Integer statusId = null;
	public String loginName = null;
	public String prevLogin = null;
	public boolean logout = false;
	public boolean requireLogin = false;
	/** Set while the server still holds the player's startup; the deferred startup then runs. */
	public boolean pendingStartup = false;
	
	/**
	 * These start at 0, but once a player object is found parse replaces each one with
	 * JSONUtil.getLong's result for its key.
	 */
	public Long totalReferrals = 0L;
	public Long totalReferralPt = 0L;
	public Long totalReferralCoin = 0L;
	public Long referralBonusCodePts = 0L;
	
	private String email = null;
	private boolean newsletter = false;
	
	public String fbookId;
	public boolean isFacebook = false;
	public String campaignUri = null;
	
	public CP_PlayerInfo(){}
	
	/**
	 * When the reply has no player object, logs a warning and returns a record with defaults
	 * rather than null. A JSONException part way through is logged, and the fields filled so far
	 * are kept.
	 */
	public static CP_PlayerInfo parse(JSONObject json){
		CP_PlayerInfo playerInfo = null;
		JSONObject playerInfoObj = null;

		try{
			// Only a value whose class is exactly JSONObject is accepted, so a string or JSON null
			// under either key falls through to the warning.
			if(json.has("playerinfo") && json.get("playerinfo").getClass().equals(JSONObject.class)){
				playerInfoObj = json.getJSONObject("playerinfo");
			}else if(json.has("player_info") && json.get("player_info").getClass().equals(JSONObject.class)){
				playerInfoObj = json.getJSONObject("player_info");
			}
			else{
				Logging.logWarning("Player info object is NOT a JSON object");
			}

			playerInfo = new CP_PlayerInfo();

			if (playerInfoObj == null) {
				return playerInfo;
			}

			final String errorId = CP_PlayerInfo.class.getName();

			playerInfo.campaignUri = playerInfoObj.optString("campaign_uri", null);
			if(playerInfoObj.has("uuid")){
				String serverUuid = playerInfoObj.getString("uuid");
				ClientState.getInstance().setUuid(serverUuid);
			}

			playerInfo.playerId = playerInfoObj.optString("player_id", null);
			// The first key wins when present; for example {"pt":5,"pts_earned":9} gives
			// pointChange 5.
			if(playerInfoObj.has("pt"))
				playerInfo.pointChange = JSONUtil.getLong(playerInfoObj, "pt", errorId);
			else
				playerInfo.pointChange = JSONUtil.getLong(playerInfoObj, "pts_earned", errorId);
			
			if(playerInfoObj.has("coin"))
			playerInfo.coinChange = JSONUtil.getLong(playerInfoObj, "coin", errorId);
			else
			playerInfo.coinChange = JSONUtil.getLong(playerInfoObj, "coins_earned", errorId);
			
			// pointBalance stays null when neither balance key is present.
			if(playerInfoObj.has("point_balance"))
				playerInfo.pointBalance = JSONUtil.getLong(playerInfoObj, "point_balance", errorId);
			else if(playerInfoObj.has("pt_balance"))
				playerInfo.pointBalance = JSONUtil.getLong(playerInfoObj, "pt_balance", errorId);
			
			if(playerInfoObj.has("email"))
				playerInfo.email =playerInfoObj.getString("email");
			

			if(playerInfoObj.has("newsletter")){
				// A JSON null newsletter flag reads as off; otherwise any positive integer turns
				// it on.
				if (playerInfoObj.isNull("newsletter")) {
					playerInfo.newsletter = false;
				} else {
					int newsletter = playerInfoObj.getInt("newsletter");
					playerInfo.newsletter = (newsletter > 0) ? true : false;
				}
			}

			playerInfo.coinBalance = JSONUtil.getLong(playerInfoObj, "coin_balance", errorId);
			playerInfo.locationPoints = JSONUtil.getLong(playerInfoObj, "loc_pt", errorId);

			playerInfo.totalReferrals = JSONUtil.getLong(playerInfoObj, "total_referrals", errorId);
			playerInfo.totalReferralPt = JSONUtil.getLong(playerInfoObj, "total_referral_pt", errorId);
			playerInfo.totalReferralCoin = JSONUtil.getLong(playerInfoObj, "total_referral_coin", errorId);
			playerInfo.referralBonusCodePts = JSONUtil.getLong(playerInfoObj, "referral_bonus_code_pts", errorId);
			
			// loginName is set only for a registered player who has a login name, and names
			// starting with "a~" are cleared back to null.
			if(playerInfoObj.has("is_registered")){
				int i = playerInfoObj.getInt("is_registered");
				if (i > 0 && playerInfoObj.has("login_name")){
					playerInfo.loginName = playerInfoObj.getString("login_name");
					if(playerInfo.loginName.startsWith("a~"))
						playerInfo.loginName = null;
					}
			}
			
			// A case-insensitive "fb" marks a Facebook player, and fbookId is read only for such
			// players.
			if(playerInfoObj.has("player_origin")){
				String facebook = playerInfoObj.getString("player_origin");
				if(facebook.equalsIgnoreCase("fb"))
					playerInfo.isFacebook = true;
				else
					playerInfo.isFacebook = false;
			
				if(playerInfo.isFacebook && playerInfoObj.has("fbook_id"))
					playerInfo.fbookId = playerInfoObj.getString("fbook_id");
			}

			playerInfo.prevLogin = playerInfoObj.optString("prev_login", null);
			if(playerInfoObj.has("status_id"))
				playerInfo.statusId = playerInfoObj.getInt("status_id");
			// These three flags are true only for the integer 1; absent keys default to 0.
			playerInfo.logout = (playerInfoObj.optInt("logout", 0) == 1) ? true : false;
			playerInfo.requireLogin = (playerInfoObj.optInt("require_login", 0) == 1) ? true : false;
			playerInfo.pendingStartup = (playerInfoObj.optInt("pending_startup", 0) == 1);

		}catch(JSONException e){

			Logging.reportErrorThrowable(e, "parsePlayerInfo(..)");
		}

		return playerInfo;
	}
	
	public boolean isNewsletter(){
		return newsletter;
	}
	
	public String toString() {
		
		return "CP_PlayerInfo{" +
				" login_name=" + loginName +
				", point_change=" + pointChange +
				", point_balance=" + pointBalance +
				", coin_change=" + coinChange +
				", coin_balance=" + coinBalance +
				"location_points=" + locationPoints +
				"}";
	}

	public String getEmail() {
		return email;
	}
}
