/*
 * Sends an initialization request and reads nothing from the reply. The only decision made here is
 * whether to use the fixed base URL or the primary URL.
 */
package com.bradeza.app.network;

import com.bradeza.app.ClientState;
import com.bradeza.app.Constants;
import com.bradeza.app.data.CP_Stats;
import com.bradeza.util.Http;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InitLiteNetTask extends JsonNetworkTask<InitLiteNetTask.Result> {
  public static class Result extends JsonNetworkTask.Result {
    public Result(String kind) {
      super(kind);
    }
  }

  @Override
  protected Http.Connection buildConnection(ClientState currentState, Result result)
      throws IOException {
    Map<String, String> params = buildParams(1, 19, currentState);
    // Until the client state is initialized, the request goes to Constants.baseUrl instead
    // of the primary URL.
    URL url = currentState.isInitialized() ? currentState.getPrimaryUrl() : Constants.baseUrl;

    return Http.openConnection(url, null, params);
  }

  @Override
  protected Result createResult() {
    return new Result(describe());
  }

  /**
   * Left empty: nothing is read from the reply, so the Result holds only the kind it was created
   * with.
   */
  @Override
  protected void parseResponse(JSONObject json, CP_Stats stats, Result result)
      throws JSONException {

  }
}
