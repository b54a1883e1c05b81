/*
 * Requests the signed-in user's account from the secondary URL with only the common parameters.
 * parseResponse parses the account on success, and Result.onComplete stores it in the client
 * state.
 */
package com.bradeza.app.network;

import com.bradeza.app.ClientState;
import com.bradeza.app.data.CP_Account;
import com.bradeza.app.data.CP_Stats;
import com.bradeza.util.Http;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Fetches the signed-in user's account details (idm 1 / idc 3) and keeps them in the client state.
 */
public class GetAccountNetTask extends JsonNetworkTask<GetAccountNetTask.Result> {

    public static class Result extends JsonNetworkTask.Result {
        private CP_Account account;

        public Result(String taskDesc) {
            super(taskDesc);
        }

        /** Null when the reply carried no account_info. */
        public CP_Account getAccount() {
            return account;
        }

        @Override
        public void onComplete(ClientState clientState) {
            // After a failed status the account stays null, so this check keeps such a reply from
            // clearing the account the client state already holds.
            if (account != null) {
                clientState.setAccount(account);
            }
        }
    }

    @Override
    protected Http.Connection buildConnection(ClientState clientState, Result result) throws IOException {
        return Http.openConnection(clientState.getSecondaryUrl(), null, buildParams(1, 3, clientState));
    }

    @Override
    protected Result createResult() {
        return new Result(describe());
    }

    @Override
    protected void parseResponse(JSONObject json, CP_Stats stats, Result result) throws JSONException {
        // Written by the outer class directly, since Java lets it reach the private field of its
        // nested class.
        if (stats.isSuccess()) {
            result.account = CP_Account.fromJson(json);
        }
    }
}
