/*
 * Asks the secondary URL about one prize and fills a Result with what the reply holds.
 * createResult makes the Result that carries the prize, and buildConnection sends the prize's id.
 * parseResponse copies the account, code and instructions only when the status block reports
 * success. Otherwise those three fields stay null.
 */
package com.bradeza.app.network;

import com.bradeza.app.ClientState;
import com.bradeza.app.data.CP_Account;
import com.bradeza.app.data.CP_Prize;
import com.bradeza.app.data.CP_Stats;
import com.bradeza.util.Http;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

/**
 * Asks how a prize's redemption stands (idm 5 / idc 3): the account it goes to, and for codes the
 * redemption code and the instructions to use it.
 */
public class CheckRedemptionNetTask extends JsonNetworkTask<CheckRedemptionNetTask.Result> {

    /**
     * Keeps the prize the request was for, next to the fields that parseResponse fills on success.
     */
    public static class Result extends JsonNetworkTask.Result {
        public final CP_Prize prize;
        public CP_Account account;
        public String redemptionCode;
        public String instructions;

        public Result(String taskDesc, CP_Prize prize) {
            super(taskDesc);
            this.prize = prize;
        }
    }

    private final CP_Prize prize;

    public CheckRedemptionNetTask(CP_Prize prize) {
        this.prize = prize;
    }

    @Override
    protected Http.Connection buildConnection(ClientState clientState, Result result) throws IOException {
        Map<String, String> params = buildParams(5, 3, clientState);
        params.put("prize_id", String.valueOf(prize.prizeId));
        return Http.openConnection(clientState.getSecondaryUrl(), null, params);
    }

    @Override
    protected Result createResult() {
        return new Result(describe(), prize);
    }

    @Override
    protected void parseResponse(JSONObject json, CP_Stats stats, Result result) throws JSONException {
        if (stats.isSuccess()) {
            result.account = CP_Account.fromJson(json);
            // The null fallback leaves the field null when the key is absent, so a missing code
            // stays apart from an empty one.
            result.redemptionCode = json.optString("redemption_code", null);
            result.instructions = json.optString("instructions", null);
        }
    }
}
