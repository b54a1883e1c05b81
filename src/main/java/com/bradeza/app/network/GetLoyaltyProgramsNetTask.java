/*
 * Requests the loyalty programs from the primary server URL, turns each element of the reply's
 * "loyalty_info" array into a program object, and passes the list to the client state when the
 * task completes. buildConnection opens the request and createResult makes an empty Result.
 * parseResponse fills that Result through addProgram, and Result.onComplete then stores the
 * collected list with setLoyaltyPrograms.
 */
package com.bradeza.app.network;

import com.bradeza.app.ClientState;
import com.bradeza.app.Logging;
import com.bradeza.app.SafeHandler;
import com.bradeza.app.data.CP_LoyaltyProgram;
import com.bradeza.app.data.CP_Stats;
import com.bradeza.util.Http;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLoyaltyProgramsNetTask extends JsonNetworkTask<GetLoyaltyProgramsNetTask.Result> {
  public static abstract class Listener extends NetworkTask.Listener<GetLoyaltyProgramsNetTask.Result> {
    public Listener(SafeHandler handler) { super(handler); }
  }

  @Override
  protected Http.Connection buildConnection(ClientState currentState, Result result)
    throws IOException {
    URL url = currentState.getPrimaryUrl();
    buildParams(1, 8, currentState);
    // No parameters are added beyond what buildParams returns for the fixed pair 1, 8.
    Map<String, String> params = buildParams(1, 8, currentState);
    return Http.openConnection(url, null, params );
  }

  @Override protected Result createResult() {
    return new Result(describe());
  }

  @Override protected void parseResponse(JSONObject json, CP_Stats stats, Result result)
    throws JSONException {
    // LoyaltyPrograms
    if (json.has("loyalty_info")) {
      JSONArray loyaltyInfos = json.getJSONArray("loyalty_info");
      // Every element must be a JSON object. A non-object element makes getJSONObject throw
      // JSONException, which ends the parse and leaves only the programs added before it.
      for (int i = 0; i < loyaltyInfos.length(); ++i) {
        JSONObject loyaltyInfo = loyaltyInfos.getJSONObject(i);
        CP_LoyaltyProgram loyaltyProgram = CP_LoyaltyProgram.parse(loyaltyInfo);
        result.addProgram(loyaltyProgram);
      }
    } else {
      // Without the key, programs stays null rather than empty, so getPrograms returns null and
      // onComplete passes null to setLoyaltyPrograms.
      Logging.reportWarning("There is no loyalty_info in the json :-O. #FML");
    }

  }

  public class Result extends JsonNetworkTask.Result {
    private List<CP_LoyaltyProgram> programs;

    public Result(String kind) {
      super(kind);
    }

    public void addProgram(CP_LoyaltyProgram p) {
      // The list is created lazily on the first add. An empty "loyalty_info" array therefore also
      // leaves programs null.
      if (programs == null) {
        programs = new ArrayList<CP_LoyaltyProgram>();
      }
      programs.add(p);
    }

    public List<CP_LoyaltyProgram> getPrograms() {
      return programs;
    }

    @Override
    public void onComplete(ClientState currentState) {
      currentState.setLoyaltyPrograms(programs);
    }
  }

}
