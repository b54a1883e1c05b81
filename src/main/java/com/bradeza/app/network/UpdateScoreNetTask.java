/*
 * Requests the player's current balances from the primary server and turns them into a Result.
 * openConnection builds the standard parameters with the values 1 and 12 and opens the primary
 * URL. Once the base class has parsed the stats block, onStatsParsed reads player info only when
 * the stats report success. The Result holds the new balances plus provisional deltas measured
 * against the shared ClientState singleton. Its onComplete later writes the balances into the
 * ClientState it is given, first recomputing the deltas from that state's totals.
 */
package com.bradeza.app.network;

import com.bradeza.app.ClientState;
import com.bradeza.app.data.CP_PlayerInfo;
import com.bradeza.app.data.CP_Stats;
import com.bradeza.util.Http;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateScoreNetTask extends JsonNetworkTask<UpdateScoreNetTask.Result> {

    @Override
    protected Http.Connection openConnection(ClientState clientState, Result result) throws IOException
    {
        Map<String, String> params = buildParams(1, 12, clientState);
        return Http.openConnection(clientState.getPrimaryUrl(), null, params);
    }

    @Override
    protected Result createResult()
    {
        return new Result(this.describe());
    }

    @Override
    protected void onStatsParsed(JSONObject jsonObject, CP_Stats cp_stats, Result result) throws JSONException
    {
        // A failed stats block leaves playerInfo null, so onComplete then changes nothing and both
        // deltas stay 0.
        if(cp_stats.isSuccess())
        {
            CP_PlayerInfo pi = CP_PlayerInfo.parse(jsonObject);
            if(pi != null)
            {
                result.playerInfo = pi;
                result.points = pi.pointBalance;
                // experience takes the coin balance rather than a separate field.
                result.experience = pi.coinBalance;
                // The deltas are measured against the singleton's stored balances; for example, a
                // returned 150 points against a stored 100 gives a pointsDelta of 50.
                if(result.points != null) result.pointsDelta = result.points - ClientState.getInstance().getPointBalance();
                if(result.experience != null) result.experienceDelta = result.experience - ClientState.getInstance().getCoinBalance();
            }
        }
    }

    public static class Result extends JsonNetworkTask.Result
    {
        public  CP_PlayerInfo playerInfo;
        public Long points;
        public Long experience;
        public long pointsDelta = 0L;
        public long experienceDelta = 0L;

        Result(String requestName)
        {
            super(requestName);
        }

        /**
         * Applies the returned balances to the client state and records the changes.
         */
        @Override
        public void onComplete(ClientState cs)
        {
            if(playerInfo != null)
            {
                if(playerInfo.pointBalance != null)
                {
                    // The delta is taken before setPointBalance so it compares against the value
                    // held before this update, and it replaces the provisional delta set in
                    // onStatsParsed.
                    pointsDelta = playerInfo.pointBalance - cs.getTotalPoints();
                    //Add Player balances
                    cs.setPointBalance(playerInfo.pointBalance);
                }
                if(playerInfo.coinBalance != null)
                {
                    experienceDelta = playerInfo.coinBalance - cs.getTotalCoins();
                    //Add Player balances
                    cs.setCoinBalance(playerInfo.coinBalance);
                }
            }
        }
    }
}
