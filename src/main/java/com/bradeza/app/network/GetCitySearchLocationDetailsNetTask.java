/*
 * Requests one location's listing details from the primary URL. The request carries the location's
 * id, a fixed placement name and location parameters built from the client's last known position.
 * On success parseResponse builds a CP_CitySearchLocation and hands the parser the same placement
 * string that the request sent. The result only goes back to the caller, and no client state
 * changes.
 */
package com.bradeza.app.network;

import com.bradeza.app.ClientState;
import com.bradeza.app.data.CP_CitySearchLocation;
import com.bradeza.app.data.CP_Location;
import com.bradeza.app.data.CP_Stats;
import com.bradeza.util.Http;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

/**
 * Fetches the full CitySearch listing of a location (idm 4 / idc 32): offers, reviews and the
 * tracking links.
 */
public class GetCitySearchLocationDetailsNetTask extends JsonNetworkTask<GetCitySearchLocationDetailsNetTask.Result> {

    public static class Result extends JsonNetworkTask.Result {
        private CP_CitySearchLocation citySearchLocation;

        public Result(String taskDesc) {
            super(taskDesc);
        }

        /** Null when the reply carried no location_info. */
        public CP_CitySearchLocation getCitySearchLocation() {
            return citySearchLocation;
        }
    }

    /** The CitySearch placement that the details page reports its clicks under. */
    private static final String placement = "location_details";

    private final CP_Location location;

    public GetCitySearchLocationDetailsNetTask(CP_Location location) {
        this.location = location;
    }

    @Override
    protected Http.Connection buildConnection(ClientState clientState, Result result) throws IOException {
        // buildLocationParams gets the client's last location along with the common parameters.
        // The id of the listing being viewed goes separately, under "loc".
        Map<String, String> params = buildLocationParams(4, 32, clientState, clientState.getLastLocation());
        params.put("loc", String.valueOf(location.id));
        params.put("placement", placement);
        return Http.openConnection(clientState.getPrimaryUrl(), null, params);
    }

    @Override
    protected Result createResult() {
        return new Result(describe());
    }

    @Override
    protected void parseResponse(JSONObject json, CP_Stats stats, Result result) throws JSONException {
        if (stats.isSuccess()) {
            // Stays null on a failed status, so getCitySearchLocation then returns null too.
            result.citySearchLocation = CP_CitySearchLocation.fromJson(json, placement);
        }
    }
}
