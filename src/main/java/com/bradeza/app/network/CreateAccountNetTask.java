/*
 * Sends the registration form's fields to the secondary URL and reads back the player info.
 * buildConnection maps the CP_RegistrationInfo getters onto request fields. parseResponse parses
 * the player info only on success. Result.onComplete then writes the point balance into the client
 * state.
 */
package com.bradeza.app.network;

import com.bradeza.app.ClientState;
import com.bradeza.app.data.CP_PlayerInfo;
import com.bradeza.app.data.CP_RegistrationInfo;
import com.bradeza.app.data.CP_Stats;
import com.bradeza.util.Http;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

/**
 * Registers a new account (the register action, idm 1 / idc 16); on success the reply's player
 * info signs the new user in.
 */
public class CreateAccountNetTask extends JsonNetworkTask<CreateAccountNetTask.Result> {

    public static class Result extends JsonNetworkTask.Result {
        public CP_PlayerInfo playerInfo;

        public Result(String taskDesc) {
            super(taskDesc);
        }

        @Override
        public void onComplete(ClientState clientState) {
            // Both checks are needed: playerInfo is null after a failed reply, and a reply may
            // lack a balance. In either case the stored balance is left as it was.
            if (playerInfo != null && playerInfo.pointBalance != null) {
                clientState.setPointBalance(playerInfo.pointBalance);
            }
        }
    }

    private final CP_RegistrationInfo registration;

    public CreateAccountNetTask(CP_RegistrationInfo registration) {
        this.registration = registration;
    }

    @Override
    protected Http.Connection buildConnection(ClientState clientState, Result result) throws IOException {
        Map<String, String> params = buildParams(1, 16, clientState);
        params.put("login_name", registration.getUserName());
        params.put("passwd", registration.getPassword());
        params.put("email", registration.getEmail());
        // The flag is sent as "1" or "0", so a subscribed user sends newsletter=1.
        params.put("newsletter", registration.isSubscribeNewsletter() ? "1" : "0");
        // Phone and referral code are optional. A null value leaves the field out of the request
        // rather than sending it empty, and the referral code goes under "bonus_code".
        if (registration.getPhoneNumber() != null) {
            params.put("phone", registration.getPhoneNumber());
        }
        if (registration.getReferralCode() != null) {
            params.put("bonus_code", registration.getReferralCode());
        }
        return Http.openConnection(clientState.getSecondaryUrl(), null, params);
    }

    @Override
    protected Result createResult() {
        return new Result(describe());
    }

    @Override
    protected void parseResponse(JSONObject json, CP_Stats stats, Result result) throws JSONException {
        if (stats.isSuccess()) {
            result.playerInfo = CP_PlayerInfo.parse(json);
        }
    }
}
