/*
 * Sends a prize id and a favorite flag to the secondary URL, then copies the change into the
 * client state's list of favorite ids. createResult copies the constructor's values into the
 * Result, so that onComplete knows which change to apply. parseResponse only records an error and
 * reads no fields from the reply.
 */
package com.bradeza.app.network;

import com.bradeza.app.ClientState;
import com.bradeza.app.data.CP_Stats;
import com.bradeza.util.Http;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Adds a prize to the user's favorites or takes it out (idm 0 / idc 7); on success the client
 * state's favorite list follows.
 */
public class FavoriteNetTask extends JsonNetworkTask<FavoriteNetTask.Result> {

    public static class Result extends JsonNetworkTask.Result {
        public final String prizeId;
        public final boolean favorite;

        public Result(String taskDesc, String prizeId, boolean favorite) {
            super(taskDesc);
            this.prizeId = prizeId;
            this.favorite = favorite;
        }

        @Override
        public void onComplete(ClientState clientState) {
            // The list from getFavoriteIds is edited in place. When the client state has no list,
            // nothing changes.
            List<String> favoriteIds = clientState.getFavoriteIds();
            if (favoriteIds == null) {
                return;
            }
            // Removing an id that is absent does nothing, and adding checks contains first. So
            // repeating a request leaves a single copy: favoriting "42" twice keeps exactly one
            // "42" in the list.
            if (!favorite) {
                favoriteIds.remove(prizeId);
            } else if (!favoriteIds.contains(prizeId)) {
                favoriteIds.add(prizeId);
            }
        }
    }

    private final String prizeId;
    private final boolean favorite;

    public FavoriteNetTask(String prizeId, boolean favorite) {
        this.prizeId = prizeId;
        this.favorite = favorite;
    }

    @Override
    protected Http.Connection buildConnection(ClientState clientState, Result result) throws IOException {
        Map<String, String> params = buildParams(0, 7, clientState);
        params.put("prize_id", prizeId);
        // The flag is sent as "1" to add the prize and "0" to remove it.
        params.put("favorite", favorite ? "1" : "0");
        return Http.openConnection(clientState.getSecondaryUrl(), null, params);
    }

    @Override
    protected Result createResult() {
        return new Result(describe(), prizeId, favorite);
    }

    @Override
    protected void parseResponse(JSONObject json, CP_Stats stats, Result result) throws JSONException {
        // The status block alone tells the outcome; the base class has read it.
        if (!stats.isSuccess()) {
            result.setError(stats.errorMsg, null);
        }
    }
}
