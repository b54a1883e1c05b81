/*
 * Asks the server, through the secondary URL, to prepare the redemption of one prize. It reports
 * back a redeem token, a success flag, the server message and a phone number. The constructor
 * fixes the prize, membership id and phone number, and buildConnection turns them into request
 * parameters. createResult makes a Result tied to the same prize, and parseResponse fills that
 * Result from the JSON reply. Result.toJson adds only the redeem token to what the base class
 * writes.
 */
package com.bradeza.app.network;

import com.bradeza.app.ClientState;
import com.bradeza.app.Logging;
import com.bradeza.app.data.CP_PlayerInfo;
import com.bradeza.app.data.CP_Prize;
import com.bradeza.app.data.CP_Stats;
import com.bradeza.app.data.PrizeType;
import com.bradeza.util.Http;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PreRedemptionNetTask extends JsonNetworkTask<PreRedemptionNetTask.Result> {

    public static class Result extends JsonNetworkTask.Result {
        public final CP_Prize prize;
        public CP_PlayerInfo playerInfo = null;
        public boolean redeemSuccess = false;
        /**
         * Left null unless the root of the reply carries "redeem_token".
         */
        public String redeemToken;
        public String message = null;
        public String phoneNumber = null;

        public Result(String taskDesc, CP_Prize desiredPrize) {
            super(taskDesc);
            prize = desiredPrize;
        }

        @Override
        public JSONObject toJson() {
            JSONObject json = super.toJson();
            try {
                // If put fails, the error is reported and the base JSON is still returned.
                json.put("redeem_token", redeemToken);
            } catch (JSONException e) {
                Logging.reportError(Result.class.getName() + ": failed to create JSON", e);
            }
            return json;
        }
    }

    private final CP_Prize prize;
    private final String membershipId;
    private final String phoneNumber;

    public PreRedemptionNetTask(CP_Prize desiredPrize, String membershipId, String phoneNumber) {
        prize = desiredPrize;
        this.membershipId = membershipId;
        this.phoneNumber = phoneNumber;
    }

    @Override
    protected Http.Connection buildConnection(ClientState clientState, Result result) throws IOException {
        Map<String, String> params = buildParams(5, 1, clientState);
        params.put("prize_id", Long.toString(prize.prizeId));
        params.put("type_id", Integer.toString(prize.type.typeId));
        // The membership id is sent only for digital-membership prizes; for any other type it is
        // left out even when one was given.
        if (prize.type == PrizeType.DIGITAL_MEMBERSHIP) {
            params.put("m_id", membershipId);
        }
        // A null phone number leaves phone_sms out of the request.
        if (phoneNumber != null) {
            params.put("phone_sms", phoneNumber);
        }
        return Http.openConnection(clientState.getSecondaryUrl(), null, params);
    }

    @Override
    protected Result createResult() {
        return new Result(describe(), prize);
    }

    @Override
    protected void parseResponse(JSONObject root, CP_Stats stats, Result result) throws JSONException {
        // Player info is parsed from the root whatever the stats report, unlike the fields read
        // below.
        result.playerInfo = CP_PlayerInfo.parse(root);
        if(root.has("redeem_token")) {
            result.redeemToken = root.getString("redeem_token");
        }
        // getJSONObject throws JSONException when "stats" is absent, so such a reply fails after
        // playerInfo and the token have already been set.
        JSONObject statsObj = root.getJSONObject("stats");
        if(statsObj.has("redem_result")) {
            // Only a value of exactly 1 marks success, and a value that is not numeric counts as
            // 0. The message is read only when the result key is present.
            if (statsObj.optInt("redem_result", 0) == 1) {
                result.redeemSuccess = true;
            }
            if (statsObj.has("msg")) {
                result.message = statsObj.optString("msg", null);
            }
        }
        if(statsObj.has("phoneNumber")) {
            result.phoneNumber = statsObj.optString("phoneNumber", null);
        }
    }
}
