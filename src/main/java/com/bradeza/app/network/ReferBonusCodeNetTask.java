/*
 * Submits a referral bonus code to the secondary URL in one of two modes, chosen by calling
 * setUseSms before the task runs. One mode is an SMS request that carries a phone number; the
 * other carries a hash of the client UUID and the code. In both modes the code itself is sent, and
 * parseResponse keeps only the server's stats message. Result.onComplete copies the balances and
 * the login name into ClientState only when playerInfo is non-null.
 */
package com.bradeza.app.network;

import com.bradeza.app.ClientState;
import com.bradeza.app.Logging;
import com.bradeza.app.SafeHandler;
import com.bradeza.app.data.CP_PlayerInfo;
import com.bradeza.app.data.CP_Stats;
import com.bradeza.util.Http;
import com.bradeza.util.MessageDigestUtil;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferBonusCodeNetTask extends JsonNetworkTask<ReferBonusCodeNetTask.Result> {

    public static abstract class Listener extends NetworkTask.Listener<Result> {
        public Listener(SafeHandler safeHandler) {
            super(safeHandler);
        }
    }

    /**
     * An inner, non-static class, so each Result holds a reference to the task that created it.
     */
    public class Result extends JsonNetworkTask.Result {
        public String message = null;
        public boolean bonusApplied = false;
        private CP_PlayerInfo playerInfo;

        public Result(String taskDesc) {
            super(taskDesc);
        }

        @Override
        public void onComplete(ClientState clientState) {
            // Unlike RedemptionNetTask, both balances are copied here without a null check on
            // either field.
            if(getPlayerInfo() != null) {
                clientState.setCoinBalance(getPlayerInfo().coinBalance);
                clientState.setPointBalance(getPlayerInfo().pointBalance);
            }
            if(playerInfo != null) {
                // The session id is set to the player's login name.
                clientState.setSessionId(playerInfo.loginName);
            }
        }

        public CP_PlayerInfo getPlayerInfo() {
            return playerInfo;
        }

        @Override
        public JSONObject toJson() {
            JSONObject json = super.toJson();
            try {
                if(playerInfo != null) {
                    json.put("point_balance", playerInfo.pointBalance);
                    json.put("coin_balance", playerInfo.coinBalance);
                }
            } catch (JSONException e) {
                Logging.reportError(Result.class.getName() + ": failed to create JSON", e);
            }
            return json;
        }
    }

    /**
     * Sent as the bonus parameter in both modes and also part of the hash in the non-SMS mode.
     */
    private String bonusCode;
    private String phoneNumber;
    // selects the SMS request to phoneNumber instead of the hashed bonus request
    private boolean useSms = false;

    public ReferBonusCodeNetTask(String bonusCode, String phoneNumber) {
        this.bonusCode = bonusCode;
        // A null argument leaves the field at its default of null.
        if (phoneNumber != null) {
            this.phoneNumber = phoneNumber;
        }
    }

    @Override
    protected Http.Connection buildConnection(ClientState clientState, Result result) throws IOException {
        // An empty spec resolves against the secondary URL, giving that URL back.
        URL output = new URL(clientState.getSecondaryUrl(), "");
        Map<String, String> params;
        if (useSms) {
            // Both modes pass 1 as the first code to buildParams but differ in the second: 20 for
            // SMS and 23 for the hashed request.
            params = buildParams(1, 20, clientState);
            params.put("phone_sms", phoneNumber);
        } else {
            params = buildParams(1, 23, clientState);
            String id = "HASH_SECRET_PLACEHOLDER:" + clientState.getUuid() + ":" + this.bonusCode;
            params.put("hash", MessageDigestUtil.hash(id));
        }
        params.put("bonus", this.bonusCode); // for both
        return Http.openConnection(output, null, params);
    }

    @Override
    protected Result createResult() {
        return new Result(this.describe());
    }

    @Override
    protected void parseResponse(JSONObject root, CP_Stats stats, Result result) throws JSONException {
        // Only the stats message is taken, whether or not the request succeeded; bonusApplied and
        // playerInfo are not set here.
        result.message = stats.msg;
    }

    public void setUseSms(boolean useSms) {
        this.useSms = useSms;
    }
}
