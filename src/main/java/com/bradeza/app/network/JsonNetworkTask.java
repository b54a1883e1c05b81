/*
 * Sends a request whose reply is a JSON object with a status block, and turns that reply into the
 * task's Result. execute gets a connection through the openConnection chain, waits for the HTTP
 * status and reads the body, retrying once if the body is empty. It parses the status block with
 * CP_Stats, then passes the object and stats to the onStatsParsed chain, which subclasses
 * complete. buildParams and buildLocationParams supply the query parameters that subclasses share.
 * Parse and server failures are recorded on the Result, while IOExceptions and other runtime
 * exceptions go on to run2 in NetworkTask.
 */
package com.bradeza.app.network;

import android.location.Location;

import com.bradeza.app.ClientLogic;
import com.bradeza.app.ClientState;
import com.bradeza.app.Constants;
import com.bradeza.app.Logging;
import com.bradeza.app.data.CP_Stats;
import com.bradeza.util.Http;
import com.bradeza.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class JsonNetworkTask<ResultType extends JsonNetworkTask.Result> extends NetworkTask<ResultType>
{

    public static class Result extends NetworkTask.Result
    {
        /**
         * Integer.MIN_VALUE means no status block was parsed; once one is, execute copies its
         * returnValue here, and any value other than 0 marks the result as an error.
         */
        public int returnCode = Integer.MIN_VALUE;

        public Result(String taskNameAndId)
        {
            super(taskNameAndId);
        }

        @Override
        public JSONObject toJson()
        {
            JSONObject json = super.toJson();
            try
            {
                json.put("json_return_code", this.returnCode);
            }
            catch (JSONException e)
            {
                Logging.reportError(getClass().getName() + ": failed to create JSON", e);
            }
            return json;
        }

        @Override
        public String toString()
        {
            return super.toString() + ", json return_code=" + returnCode;
        }

        @Override
        public void onComplete(ClientState clientState) {}
    }

    /**
     * Puts in the release number, the device uuid, the two given ids and the system http.agent.
     * The webview user agent is added only when a current activity exists and gives a non-null
     * string. advertising_id and limit_ad_tracking are added only when an advertising id is known,
     * so callers must not count on those keys. Each call returns a new mutable map that subclasses
     * may extend.
     */
    protected static Map<String, String> buildParams(int id_master, int id_controller, ClientState state)
    {
        Map<String, String> qparams = new HashMap<String, String>();
        qparams.put("relsno", Constants.version);
        qparams.put("uuid", state.getUuid());
        qparams.put("id_master", Integer.toString(id_master));
        qparams.put("id_controller", Integer.toString(id_controller));
        if(null!=ClientLogic.getDefault().getCurrentActivity()) {
            String userAgentStr = ClientState.fetchUserAgent(ClientLogic.getDefault().getCurrentActivity());
            if(null!=userAgentStr) {
                qparams.put("webview_user_agent", userAgentStr);
            }
            else{
                Logging.logDebugEvent("********************** webView UserAgent is null*******");
            }
        }else{
            Logging.logDebugEvent("Cannot get the webView userAgent as the current Activity is null");
        }
        qparams.put("user_agent", System.getProperty("http.agent"));
        if(null!=state.getAdvertisingId()) {
            qparams.put("advertising_id", state.getAdvertisingId());
            qparams.put("limit_ad_tracking", String.valueOf(state.isLimitAdTracking()));
        }

        return qparams;
    }

    /**
     * A null location leaves just the shared parameters. accuracy is added only when the fix has
     * one and provider only when it is non-null, so a fix with neither adds only lat and lon.
     */
    protected static Map<String, String> buildLocationParams(int id_master, int id_controller, ClientState state, Location location)
    {
        Map<String, String> qparams = buildParams(id_master, id_controller, state);
        if (location != null)
        {
            qparams.put("lat", Double.toString(location.getLatitude()));
            qparams.put("lon", Double.toString(location.getLongitude()));
            if (location.hasAccuracy())
            {
                qparams.put("accuracy", Double.toString(location.getAccuracy()));
            }
            if(location.getProvider()!=null) {
                qparams.put("provider", location.getProvider());
            }
        }
        return qparams;
    }


    @Override
    protected void execute(ClientState state, ResultType result) throws IOException
    {
        Logging.noOp();
        // A null connection skips the exchange and records an error below; otherwise cleanup runs
        // however the exchange ends.
        Http.Connection connection = openConnection(state, result);
        if (connection != null)
        {
            try
            {
                awaitResponse(connection, result);
                InputStream content = connection.content;
                if (content != null && !result.hasError)
                {
                    String jsonStr = null;
                    try
                    {
                        jsonStr = StringUtil.readLines(content);
                        // An empty body leads to exactly one new connection and wait. That body,
                        // if it can be read, replaces the empty string and is parsed as it is,
                        // with no further retry. A non-200 code is logged with the connection
                        // first.
                        if(jsonStr.length() == 0) {
                            if(result.httpCode != 200)
                            {
                                Logging.logNetworkResultWithConnection(result, connection);
                            }
                            Logging.reportWarning("empty_string_rety %s", 1);
                            connection = openConnection(state, result);
                            awaitResponse(connection, result);
                            // the retried stream takes the place of the first one
                            content = connection.content;
                            if (content != null && !result.hasError)
                            {
                                jsonStr = StringUtil.readLines(content);
                            }
                        }
                        Logging.logInfo("tokenizeJSON(..): string="+jsonStr);
                        // The body may be any JSON value, but only an object is accepted; an array
                        // or a bare value goes to the else branch with the raw text in the
                        // message.
                        Object data = new JSONTokener(jsonStr).nextValue();

                        if (data instanceof JSONObject)
                        {
                            JSONObject json = (JSONObject) data;
                            Logging.logInfo(describe() + ": json=" + json.toString(4));
                            CP_Stats stats = null;
                            try
                            {
                                // A parse failure of either kind leaves stats null, and the else
                                // branch below then sets the error that the result keeps.
                                stats = CP_Stats.parse(json);
                            }
                            catch (JSONException e)
                            {
                                result.setError(null, new IllegalStateException("Failed to parse stats.", e));
                            }
                            catch (RuntimeException e)
                            {
                                result.setError(null, new IllegalStateException("Failed to parse stats.", e));
                            }
                            if (stats != null)
                            {
                                Logging.logDebugEvent(describe() + ": stats = " + stats);
                                // For example, returnValue 3 gives returnCode 3, hasError true and
                                // the server's message for the user, and run2 then posts the
                                // result to listeners as an error. The reply still reaches
                                // onStatsParsed, so subclasses can read error payloads.
                                result.returnCode = stats.returnValue;
                                if (stats.returnValue != 0)
                                {
                                    result.hasError = true;
                                    result.userErrorMsg = stats.errorMsg;
                                }
                                // A JSONException thrown by the subclass parser is caught below
                                // and recorded on the result; other exceptions go on to run2.
                                onStatsParsed(json, stats, result);
                            }
                            else
                            {
                                result.setError(null, new IllegalStateException("Invalid STatus Block"));
                            }
                        }
                        else
                        {
                            String format = describe() + ": Expected JSONObject, found \"%s\"";
                            result.setError(null, new IllegalStateException(String.format(format, jsonStr)));
                        }
                    }
                    catch (JSONException e)
                    {
                        Logging.reportWarningThrowable(e, "JSON error in " + getClass().getName());
                        Logging.reportError("JSONException trying to parse:  %s", jsonStr);
                        result.setError(null, e);
                    }
                    finally
                    {
                        content.close();
                    }
                }
                else if (!result.hasError)
                {
                    result.setError("Cannot Open Connection", new IllegalStateException("Null InputStream from openConnection"));
                }
            }
            finally
            {
                cleanup();
            }
        }
        else
        {
            result.setError(null, new IllegalStateException("Failed to parse stats.", new Error()));
        }

        Logging.logLocalError("result = " + result);
    }

    /**
     * May return null; execute then records an error. Tasks of other versions open it under
     * buildConnection, buildRequest or createConnection; openConnection runs theirs.
     */
    protected Http.Connection openConnection(ClientState state, ResultType result) throws IOException
    {
        return buildConnection(state, result);
    }

    protected Http.Connection buildConnection(ClientState state, ResultType result) throws IOException
    {
        return buildRequest(state, result);
    }

    protected Http.Connection buildRequest(ClientState state, ResultType result) throws IOException
    {
        return createConnection(state, result);
    }

    /**
     * The end of the openConnection chain: a task that overrides none of the four methods throws
     * here, and run2 records the exception as an error result.
     */
    protected Http.Connection createConnection(ClientState state, ResultType result) throws IOException
    {
        throw new UnsupportedOperationException(describe() + " opens no connection");
    }

    protected void cleanup() {}

    /**
     * Called once a status block has parsed, even when its return code is nonzero. It forwards
     * through parseResponse to parseReply, and a subclass overrides whichever level it needs.
     */
    protected void onStatsParsed(JSONObject json, CP_Stats stats, ResultType result) throws JSONException
    {
        parseResponse(json, stats, result);
    }

    protected void parseResponse(JSONObject json, CP_Stats stats, ResultType result) throws JSONException
    {
        parseReply(json, stats, result);
    }

    /**
     * A task that overrides none of the three reply methods throws here, and run2 turns that into
     * an error result.
     */
    protected void parseReply(JSONObject json, CP_Stats stats, ResultType result) throws JSONException
    {
        throw new UnsupportedOperationException(describe() + " parses no reply");
    }

}
