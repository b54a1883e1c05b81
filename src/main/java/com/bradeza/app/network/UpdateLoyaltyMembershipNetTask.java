/*
 * Sends a loyalty program's member id and prize id to the primary server URL and ignores the reply
 * body. The request also carries a fixed db_stat of "1".
 */
package com.bradeza.app.network;

import com.bradeza.app.ClientState;
import com.bradeza.app.data.CP_LoyaltyProgram;
import com.bradeza.app.data.CP_Stats;
import com.bradeza.util.Http;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateLoyaltyMembershipNetTask extends JsonNetworkTask<JsonNetworkTask.Result> {

    private CP_LoyaltyProgram loyaltyProgram;

    public UpdateLoyaltyMembershipNetTask(CP_LoyaltyProgram loyaltyProgram) {
        this.loyaltyProgram = loyaltyProgram;
    }

    @Override
    protected Http.Connection buildRequest(ClientState clientState, Result result) throws IOException
    {
        URL url = new URL(clientState.getPrimaryUrl(), "");
        Map<String, String> params = buildParams(1, 9, clientState);  // Service: NetTask: Function
        params.put("db_stat", "1");
        params.put("member_id", loyaltyProgram.getMemberId());
        // getPrizeId returns a boxed number that is unboxed here, so both the program and its
        // prize id must be non-null. An id of 42 is sent as "42".
        params.put("prize_id", Long.toString(loyaltyProgram.getPrizeId().longValue()));
        return Http.openConnection(url, null, params);
    }

    @Override
    protected Result createResult()
    {
        return new Result(describe());
    }

    @Override
    protected void parseResponse(JSONObject response, CP_Stats stats, Result result) throws JSONException
    {
    }

}
