/*
 * Submits text a user typed as a tip for a known location and applies the resulting point balance.
 * buildRequest sends the device location parameters to the primary URL, together with the tipped
 * location's id and the tip text. parseResponse fills the Result's player info on success, and the
 * Result's onComplete passes a non-null point balance to ClientState.
 */
package com.bradeza.app.network;

import android.location.Location;

import com.bradeza.app.ClientState;
import com.bradeza.app.data.CP_Location;
import com.bradeza.app.data.CP_PlayerInfo;
import com.bradeza.app.data.CP_Stats;
import com.bradeza.util.Http;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** Submit user-entered text as tip at a given location
 */
public class SubmitTipNetTask extends JsonNetworkTask<SubmitTipNetTask.Result>
{
	/**
	 * tipLocation is the place the tip is about, while location is the device position used for
	 * the request's location parameters.
	 */
	final CP_Location tipLocation;
	final Location location;
	final String tipText;

	public static class Result extends JsonNetworkTask.Result
	{
		/** Has the player's point balance, etc */
		public CP_PlayerInfo playerInfo;

		public Result(String taskDescription)
		{
			super(taskDescription);
		}

		/** Upon completing, informs the {@link ClientState} of updated point balance */
		@Override
		public void onComplete(ClientState target)
		{
			if (this.playerInfo.pointBalance != null)
				target.setPointBalance(this.playerInfo.pointBalance);
		}
	}

	public SubmitTipNetTask(CP_Location location, Location currentLocation, String tip)
	{
		this.tipLocation = location;
		this.location = currentLocation;
		this.tipText = tip;
	}

	@Override
	protected Http.Connection buildRequest(ClientState clientState, Result result) throws IOException
	{
		Map<String, String> params = buildLocationParams(4,8, clientState, this.location);  // Service: NetTask: Function

		params.put("loc", String.valueOf(tipLocation.id));
		params.put("tips", tipText);
		return Http.openConnection(clientState.getPrimaryUrl(), null, params);
	}

	@Override
	protected Result createResult()
	{
		return new Result(describe());
	}

	@Override
	protected void parseResponse(JSONObject response, CP_Stats stats, Result result) throws JSONException
	{
		if (stats.isSuccess())
		{
			result.playerInfo = CP_PlayerInfo.parse(response);
			// When the player info lacks a point change, the top-level "tips_pt" value is used
			// instead. For example, a reply with tips_pt 10 yields a pointChange of 10.
			if (result.playerInfo.pointChange == null && response.has("tips_pt"))
				result.playerInfo.pointChange = response.getLong("tips_pt");
		}
	}

}
