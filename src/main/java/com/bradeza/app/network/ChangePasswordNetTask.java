/*
 * Asks the server to change the account password, sending the old and new values with the standard
 * parameters to the secondary URL. The reply is only logged, and the result is a plain
 * JsonNetworkTask.Result.
 */
package com.bradeza.app.network;

import com.bradeza.app.ClientState;
import com.bradeza.app.Logging;
import com.bradeza.app.data.CP_Stats;
import com.bradeza.util.Http;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordNetTask extends JsonNetworkTask<JsonNetworkTask.Result>
{
	private String oldPassword;
	private String newPassword;
	
	public ChangePasswordNetTask(String oldPass, String newPass) 
	{
		oldPassword = oldPass;
		newPassword = newPass;
	}

	@Override
	protected void parseResponse(JSONObject json, CP_Stats stats, JsonNetworkTask.Result tResult) throws JSONException 
	{
		// Logs the whole reply at debug level and copies nothing into tResult.
		Logging.logDebugEvent("parsing json result %s but nothing in there so basically empty result", json);
	}

	@Override
	protected Http.Connection buildConnection(ClientState clientState, Result tResult) throws IOException
	{
		URL url = new URL(clientState.getSecondaryUrl(), "");
		Map<String, String> data = JsonNetworkTask.buildParams(1, 5, clientState);
		data.put("passwd", oldPassword);
		data.put("passwd_new", newPassword);	
		return Http.openConnection(url, null, data);
	}

	@Override
	protected Result createResult()
	{
		return new Result(this.describe());
	}

}
