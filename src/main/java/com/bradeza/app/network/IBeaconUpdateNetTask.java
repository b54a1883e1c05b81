/*
 * Builds a request to the secondary URL from the location-based parameters plus the caller's map,
 * and parses the whole JSON reply as player info.
 */
package com.bradeza.app.network;

import com.bradeza.app.ClientState;
import com.bradeza.app.SafeHandler;
import com.bradeza.app.data.CP_PlayerInfo;
import com.bradeza.app.data.CP_Stats;
import com.bradeza.util.Http;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends an iBeacon update with the given parameters and the last known location, and reads
 * back the player info.
 */
public class IBeaconUpdateNetTask extends JsonNetworkTask<IBeaconUpdateNetTask.Result> {

  public static abstract class Listener extends NetworkTask.Listener<Result> {
    public Listener(SafeHandler handler) { super(handler); }
  }

  /**
   * Caller-supplied parameters, merged into every request this task builds.
   */
  private Map<String, String> params;

  public IBeaconUpdateNetTask(Map<String, String> params) {
    this.params = params;
  }

  public static class Result extends JsonNetworkTask.Result {
    public CP_PlayerInfo playerInfo;

    public Result(String kind) {
      super(kind);
    }
  }

  @Override protected Http.Connection buildConnection(ClientState currentState, Result result)
    throws IOException
  {
    URL url = new URL(currentState.getSecondaryUrl(), "");
    Map<String, String> params = JsonNetworkTask.buildLocationParams(
      4,
      34,
      currentState,
      currentState.getLastLocation());
    // Merged last, so a caller value replaces any generated entry with the same key.
    params.putAll(this.params);
    return Http.openConnection(url, null, params);
  }

  @Override protected Result createResult() {
    return new Result(describe());
  }

  @Override protected void parseResponse(JSONObject json, CP_Stats stats, Result result) throws JSONException {
    // The whole response object, not a sub-key, is parsed into player info.
    result.playerInfo = CP_PlayerInfo.parse(json);
  }
}
