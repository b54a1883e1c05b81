/*
 * Forwards survey data to the survey server as a request built from a caller-supplied option map.
 * The map must hold a "url" entry giving the request path, and may hold a "params" entry
 * containing a JSON object string. buildRequest turns that JSON into request parameters and opens
 * the connection, and parseResponse keeps the whole JSON reply as a string in the Result body
 * whatever the stats say.
 */
package com.bradeza.app.network;

import com.bradeza.app.ClientState;
import com.bradeza.app.Constants;
import com.bradeza.app.Logging;
import com.bradeza.app.data.CP_Stats;
import com.bradeza.util.Http;
import com.bradeza.util.JSONUtil;

import java.io.IOException;
import java.io.Serializable;
import java.net.URL;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SendSurveyData extends JsonNetworkTask<SendSurveyData.Result>
{
    private Map params;

    public SendSurveyData(Map optionParams){
        params = optionParams;
    }
    
    @Override
    protected Http.Connection buildRequest(ClientState clientState, Result result) throws IOException
    {
        Map<String, String> taskParams = null;
        URL url = null;

        url = clientState.getSurveyUrl();
        // A missing "url" entry makes get return null, and toString then throws a
        // NullPointerException.
        String path = params.get("url").toString();
        if(params.containsKey("params")) {
            String jsonParams = params.get("params").toString();
            try {
                JSONObject jsonObject = new JSONObject(jsonParams);

                Map<String, String> paramList = JSONUtil.toStringMapOrEmpty(jsonObject);
                paramList.put("relsno", Constants.version);
                // Copying into a TreeMap sends the parameters ordered by key, so relsno lands
                // among them alphabetically.
                Map<String, String> treeParams = new TreeMap<String, String>(paramList);
                String host = url.getHost();
                url = new URL("https://" + host + path);
                return Http.openConnection(url, taskParams, treeParams);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reached when there is no "params" entry or when its JSON fails to parse; no connection
        // is opened in either case.
        return null;
    }

    @Override
    protected Result createResult()
    {
        return new Result(describe());
    }

    @Override
    protected void parseResponse(JSONObject response, CP_Stats stats, Result result) throws JSONException
    {
        Logging.logInfo("json  "+response.toString() +" stats"+stats.toString() +" result "+result, new Object[0]);
        result.setBody(response.toString());
    }

    public class Result extends JsonNetworkTask.Result implements Serializable
    {
        private String body = null;
        public Result(String taskDescription)
        {
            super(taskDescription);
        }

        public void setBody(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }

    } // END public class Result extends JsonNetworkTask.Result implements Serializable
} // END public class SendSurveyData extends JsonNetworkTask<SendSurveyData.Result>
