/*
 * Requests a slot spin for the player at a given device location and reports whether it won.
 * buildRequest sends the location parameters plus a "points" flag to the primary URL.
 * parseResponse parses player info from the reply and derives win from it. Listener is built
 * without a callback handler.
 */
package com.bradeza.app.network;

import android.location.Location;

import com.bradeza.app.ClientState;
import com.bradeza.app.Logging;
import com.bradeza.app.data.CP_PlayerInfo;
import com.bradeza.app.data.CP_Stats;
import com.bradeza.util.Http;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SpinSlotsNetTask extends JsonNetworkTask<SpinSlotsNetTask.Result> {

    private Location location;
    private boolean pointsOnly;

    public SpinSlotsNetTask(Location location, boolean pointsOnly) {
        this.location = location;
        this.pointsOnly = pointsOnly;
    }

    @Override
    public Http.Connection buildRequest(ClientState clientState, Result result) throws IOException
    {
        Map<String, String> params = buildLocationParams(7,0, clientState, this.location);  // Service: NetTask: Function
        if(pointsOnly) {
            params.put("points", "0");
        } else {
            params.put("points", "1");
        }
        return Http.openConnection(clientState.getPrimaryUrl(), null, params);
    }

    @Override
    protected Result createResult()
    {
        Logging.noOp();
        return new Result(describe());
    }

    @Override
    public void parseResponse(JSONObject response, CP_Stats stats, Result result) throws JSONException
    {
        // The player info parse is attempted before the return code is checked, so it happens even
        // for failed spins.
        result.playerInfo = CP_PlayerInfo.parse(response);

        // win is decided only when the result's returnCode is 0; otherwise it keeps its default of
        // false. A reply with no player info counts as a win. Otherwise a pointChange of 50 gives
        // true, while 0 or a negative change gives false.
        if(result.returnCode == 0 ) {
            if( result.playerInfo == null ) {
                result.win = true;
            } else if( result.playerInfo.pointChange > 0 ) {
                result.win = true;
            } else {
                result.win = false;
            }
        }
    }

    public static class Result extends JsonNetworkTask.Result
    {
        public boolean win = false;
        public CP_PlayerInfo playerInfo = null;

        public Result(String taskDescription)
        {
            super(taskDescription);
        }

        @Override
        public String toString()
        {
            // Appends win and the player info to the base description, e.g. "; win: true
            // player_info: ...".
            return super.toString() + String.format("; win: %b  player_info: %s", win, playerInfo);
        }

    } // END public static class Result extends JsonNetworkTask.Result

    /** Receives notifications of this task's results. */
    public static abstract class Listener extends NetworkTask.Listener<Result>
    {

        /** Creates a listener without a callback handler. */
        protected Listener()
        {
            super(null);
        }

    } // END public static abstract class Listener

} // END public class SpinSlotsNetTask extends JsonNetworkTask<SpinSlotsNetTask.Result>
