/*
 * Holds a player's membership in a loyalty program, built from a JSON object by parse. Ids start
 * at -1 and text fields at null. parse overwrites only keys that are present and not JSON null.
 */
package com.bradeza.app.data;

import com.bradeza.app.Logging;

import org.json.JSONException;
import org.json.JSONObject;

public class CP_LoyaltyProgram {
	private Long prizeId;
	private String description;
	private String name;
	private String memberId;
	private Long playerId;
	
	public CP_LoyaltyProgram(){
		this.prizeId = -1L;
		this.description = null;
		this.name = null;
		this.memberId = null;
		this.playerId = -1L;
	}

	public String getDescritpion() {
		return description;
	}

	public void setPrizeId(Long prizeId) {
		this.prizeId = prizeId;
	}

	public String getName() {
		return name;
	}

	public Long getPrizeId() {
		return prizeId;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPlayerId(Long playerId) {
		this.playerId = playerId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
	
	/**
	 * Returns null only for a null argument. prize_id and player_id are parsed from their string
	 * form, so a number and numeric text both work, while descr, name and member_id are cast to
	 * String. A member_id of "0" counts as no membership. On JSONException the partly filled
	 * object is still returned. For example {"prize_id":42,"member_id":"0"} gives prizeId 42,
	 * memberId null and playerId -1.
	 */
	public static CP_LoyaltyProgram parse(JSONObject loyaltyProgramObj){
		CP_LoyaltyProgram loyaltyProgram = null;
		if(loyaltyProgramObj != null){
			try
			{
				loyaltyProgram = new CP_LoyaltyProgram();
				if(loyaltyProgramObj.has("prize_id")){
					Object prizeId = loyaltyProgramObj.get("prize_id");
					if(prizeId != JSONObject.NULL) 
					loyaltyProgram.setPrizeId(Long.parseLong(prizeId.toString()));
				}
				
				if(loyaltyProgramObj.has("descr")) {
					Object descr = loyaltyProgramObj.get("descr");
					if(descr != JSONObject.NULL) {
					loyaltyProgram.setDescription((String) descr);
					}
				}
				
				if(loyaltyProgramObj.has("name")){
					Object name = loyaltyProgramObj.get("name");
					if(name != JSONObject.NULL)
					loyaltyProgram.setName((String) name);
				}
				
				if(loyaltyProgramObj.has("member_id")){
					Object memberId = loyaltyProgramObj.get("member_id");
					if(memberId != JSONObject.NULL && !memberId.toString().equals("0"))
					loyaltyProgram.setMemberId((String) memberId);
				}
				
				if(loyaltyProgramObj.has("player_id")){
					Object playerId = loyaltyProgramObj.get("player_id");
					if(playerId != JSONObject.NULL)
					loyaltyProgram.setPlayerId(Long.parseLong(playerId.toString()));
				}
			}
			catch(JSONException ex)
			{
				Logging.reportErrorThrowable(ex, "CP_LoyaltyProgram.parse(JSONObject)");
			}
		}
		return loyaltyProgram;
	}
}
