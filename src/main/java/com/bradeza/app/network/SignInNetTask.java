package com.bradeza.app.network;

import com.bradeza.app.ClientState;
import com.bradeza.app.Logging;
import com.bradeza.app.SafeHandler;
import com.bradeza.app.data.CP_PlayerInfo;
import com.bradeza.app.data.CP_Stats;
import com.bradeza.util.Http;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** Task that attempts to authenticate a device with the CP server. */
public class SignInNetTask extends JsonNetworkTask<SignInNetTask.Result>
{
    private String loginName;
    private String password;

    private String fbId;
    private String fbAuthToken;

    private boolean useFacebook;

    public class Result extends JsonNetworkTask.Result
    {
        /** Value will be non-null if return value has indicated the call was successful */
        private CP_PlayerInfo playerInfo = null;
        private String transferToken = null; // Is null unless return_value == -38 is received.
        /** The server's return value when it refused the sign-in with -101. */
        public int errorCode;

        private final String loginName;

        public Result(String taskDescription, String loginName)
        {
            super(taskDescription);
            this.loginName = loginName;
        }

        public CP_PlayerInfo getPlayerInfo()
        {
            return playerInfo;
        }

        public void setPlayerInfo(CP_PlayerInfo playerInfo)
        {
            this.playerInfo = playerInfo;
        }

        /** Handles setup of session data on sign in */
        @Override
        public void onComplete(ClientState target)
        {
            if (playerInfo != null)
            {
                if (loginName != null) target.setSessionId(loginName);
                if (playerInfo.pointBalance != null) target.setPointBalance(playerInfo.pointBalance);
                if (playerInfo.coinBalance != null) target.setCoinBalance(playerInfo.coinBalance);
            }
        }
    }

    /**
     * Task that attempts to authenticate a device with the CP server.
     * @param loginName String login name of player, or Facebook ID if isAuthToken is true.
     * @param passwordISH String password of player, or Facebook auth token if isAuthToken is true.
     * @param isAuthToken If true, the Facebook ID and auth token are sent.
     *                   If false, passwordISH will be passed directly as a password to CP.
     */
    public SignInNetTask(String loginName, String passwordISH, boolean isAuthToken)
    {
        useFacebook = isAuthToken;
        if (useFacebook)
        {
            this.fbId = loginName;
            this.fbAuthToken = passwordISH;
        }
        else {
            this.loginName = loginName;
            this.password = passwordISH;
        }
    }

    @Override
    protected Http.Connection buildRequest(ClientState clientState, Result result) throws IOException
    {
        URL url = new URL(clientState.getSecondaryUrl(), "");
        Map<String, String> params = buildParams(1, 1, clientState);  // Service: NetTask: Function
        if (useFacebook)
        {
            params.put("fb_id", fbId);
            params.put("fb_auth_token", fbAuthToken);
        }
        else {
            params.put("login_name", loginName);
            params.put("passwd", password);
        }

        return Http.openConnection(url, null, params);
    }

    @Override
    protected Result createResult()
    {
        return new Result(describe(), loginName);
    }

    @Override
    protected void parseResponse(JSONObject response, CP_Stats stats, Result result) throws JSONException
    {
        int returnValue = stats.returnValue;
        if (returnValue == 0)
        { // Check the return value to determine if other values will exist in the response.
            result.setPlayerInfo(CP_PlayerInfo.parse(response));
        }
        else if (returnValue == -38)
        {
            try
            {
                JSONObject playerStats = response.getJSONObject("stats");
                result.transferToken = playerStats.getString("transfer_token");
            }
            catch (Exception e) // If value does not exist, then JSONObject will throw an exception.
            {
                Logging.reportErrorThrowable(e, "Missing transfer_token");
            }
        } else if (returnValue == -101)
        {
            result.errorCode = returnValue;
        }
    }


    /** Receives notifications of this task's results. */
    public static abstract class Listener extends NetworkTask.Listener<Result>
    {

        public Listener(SafeHandler callbackHandler)
        {
            super(callbackHandler);
        }

    } // END public static abstract class Listener
}
