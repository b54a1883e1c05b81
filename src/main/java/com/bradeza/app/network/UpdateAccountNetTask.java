/*
 * Sends a player's account details, and optionally a chosen prize, to the secondary server URL.
 * buildRequest always sends email and the newsletter flag. It adds each other account field and
 * the prize id only when non-null, so unset fields are left out of the request. parseResponse
 * reads nothing from the reply, so the caller gets only the base Result.
 */
package com.bradeza.app.network;

import com.bradeza.app.ClientState;
import com.bradeza.app.data.CP_Account;
import com.bradeza.app.data.CP_Prize;
import com.bradeza.app.data.CP_Stats;
import com.bradeza.util.Http;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateAccountNetTask extends JsonNetworkTask<JsonNetworkTask.Result>
{
    private CP_Account account;
    private CP_Prize prize;

    public UpdateAccountNetTask(CP_Account account, CP_Prize prize) {
        this.account = account;
        this.prize = prize;
    }

    @Override
    protected Http.Connection buildRequest(ClientState clientState, Result result) throws IOException
    {
        URL url = new URL(clientState.getSecondaryUrl(), "");
        Map<String, String> params = buildParams(1, 4, clientState);  // Service: NetTask: Function
        // Email is put without a null check, unlike the fields below, and account itself must be
        // non-null since it is dereferenced here.
        params.put("email", account.getEmail());
        if(account.getCountry() != null)
            params.put("fb_id", account.getCountry());
        if(account.getProvince() != null)
            params.put("fb_auth_token", account.getProvince());
        if(account.getFirstName() != null)
            params.put("first_name", account.getFirstName());
        if(account.getLastName() != null)
            params.put("last_name", account.getLastName());
        if(account.getAddressLine1() != null)
            params.put("addr1", account.getAddressLine1());
        if(account.getAddressLine2() != null)
            params.put("addr2", account.getAddressLine2());
        if(account.getCity() != null)
            params.put("city", account.getCity());
        if(account.getState() != null)
            params.put("state", account.getState());
        if(account.getPostalCode() != null)
            params.put("zip", account.getPostalCode());
        if(account.getPhoneNumber() != null)
            params.put("phone", account.getPhoneNumber());
        if(account.getPassword() != null)
            params.put("passwd", account.getPassword());
        if(account.getSuffix() != null)
            params.put("member_id", account.getSuffix());
        // The prize id is sent as its decimal string, e.g. 42 becomes "42".
        if(prize != null)
            params.put("prize_id", String.valueOf(prize.prizeId));
        // The newsletter flag is present in every request, unlike the optional fields above.
        if(account.isSubscribedToNewsletter())
            params.put("newsletter", "1");
        else
            params.put("newsletter", "0");
        return Http.openConnection(url, null, params);
    }

    @Override
    protected Result createResult()
    {
        return new Result(describe());
    }

    @Override
    protected void parseResponse(JSONObject response, CP_Stats stats, Result result) throws JSONException
    {
    }

}
