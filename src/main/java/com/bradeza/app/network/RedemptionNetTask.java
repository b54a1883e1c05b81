/*
 * Completes a redemption that an earlier token started. It sends the token to the secondary URL
 * together with a hash that ties it to the device UUID. It reads back the redeemed prize's id,
 * name and point cost along with the player's balances. When the task finishes, Result.onComplete
 * copies the returned balances into ClientState.
 */
package com.bradeza.app.network;

import com.bradeza.app.ClientState;
import com.bradeza.app.data.CP_PlayerInfo;
import com.bradeza.app.data.CP_Stats;
import com.bradeza.util.Http;
import com.bradeza.util.MessageDigestUtil;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RedemptionNetTask extends JsonNetworkTask<RedemptionNetTask.Result> {
    public static class Result extends JsonNetworkTask.Result {
        /**
         * -1 means no prize was parsed, which is the case whenever the stats report failure.
         */
        public long prizeId = -1;
        public String prizeName;
        public long redemptionPoints;
        public CP_PlayerInfo playerInfo;
        public String redemptionToken;

        public Result(String taskDesc) {
            super(taskDesc);
        }

        @Override
        public void onComplete(ClientState clientState) {
            if(playerInfo != null) {
                // Balances are updated only when the reply carried a point balance; a missing coin
                // balance is left alone.
                if(playerInfo.pointBalance != null) {
                    clientState.setPointBalance(playerInfo.pointBalance);
                    if(playerInfo.coinBalance != null) clientState.setCoinBalance(playerInfo.coinBalance);
                }
            }
        }

        @Override
        public String toString() {
            // No separators sit between a value and the next label, so the output runs together,
            // for example "prize_id:7prize_name:...".
            return new StringBuffer()
            	.append("prize_id:")
            	.append(prizeId)
            	.append("prize_name:")
            	.append(prizeName)
            	.append("redemption_points:")
            	.append(redemptionPoints)
            	.append("player_info:")
            	.append(playerInfo)
            	.append("redemption_token:")
            	.append(redemptionToken)
            	.toString();
        }
    }

    final String redemToken;

    public RedemptionNetTask(String redemptionToken) {
        this.redemToken = redemptionToken;
    }

    @Override
    protected Http.Connection buildConnection(ClientState clientState, Result result) throws IOException {
        Map<String, String> params = buildParams(5, 2, clientState);
        params.put("redem_token", redemToken);
        // The hash covers a fixed prefix, the client UUID and the token joined by colons, so it
        // differs if any of the three differs.
        params.put("hash", MessageDigestUtil.hash("HASH_SECRET_PLACEHOLDER:" + clientState.getUuid() + ":" + this.redemToken));
        return Http.openConnection(clientState.getSecondaryUrl(), null, params);
    }

    @Override
    protected Result createResult() {
        return new Result(describe());
    }

    @Override
    protected void parseResponse(JSONObject root, CP_Stats stats, Result result) throws JSONException {
        // On failure every field keeps its default, so prizeId stays -1, playerInfo stays null and
        // onComplete changes nothing.
        if(stats.isSuccess()) {
            // prize_info and its three keys are required; if any is missing, JSONException is
            // thrown.
            JSONObject prizeInfo = root.getJSONObject("prize_info");
            result.prizeId = prizeInfo.getLong("prize_id");
            result.prizeName = prizeInfo.getString("prize_name");
            result.redemptionPoints = prizeInfo.getLong("redem_points");
            // Echoes the token that was sent; the reply does not supply it.
            result.redemptionToken = redemToken;
            result.playerInfo = CP_PlayerInfo.parse(root);
        }

    }
}
