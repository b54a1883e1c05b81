/*
 * Sends a single invitation request carrying one person's first name, last name and email. The
 * constructor stores the three strings, and buildRequest packs them into a JSON table under the
 * "invite" parameter and posts it to the primary URL. parseResponse copies the same three strings
 * into the Result only when the server's return value is 0, so on any other value the Result's
 * name and email stay null. Listener lets callers receive that Result through a SafeHandler.
 */
package com.bradeza.app.network;

import com.bradeza.app.ClientState;
import com.bradeza.app.Logging;
import com.bradeza.app.SafeHandler;
import com.bradeza.app.data.CP_Stats;
import com.bradeza.util.Http;

import java.io.IOException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendInviteEmailNetTask extends JsonNetworkTask<SendInviteEmailNetTask.Result>
{
    private String firstName;
    private String lastName;
    private String email;

    public SendInviteEmailNetTask(String firstName, String lastName, String email) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
    }

    @Override
    public Http.Connection buildRequest(ClientState clientState, Result result) throws IOException
    {
        Map<String, String> params = buildParams(6,0, clientState);  // Service: NetTask: Function
        // The invite is encoded as a table: "header" names the columns and "data" holds rows in
        // the same column order. Here there is always exactly one row, e.g.
        // {"header":["first_name","last_name","email"],"data":[["A","B","a@b"]]}.
        JSONObject invites = new JSONObject();
        JSONArray   headers = new JSONArray();
        headers.put("first_name");
        headers.put("last_name");
        headers.put("email");
        JSONArray data = new JSONArray();
        JSONArray value = new JSONArray();
        value.put(firstName);
        value.put(lastName);
        value.put(email);
        data.put(value);
        try {
            invites.put("header", headers);
            invites.put("data", data);
        } catch (JSONException e) {
            // If either put fails, the error is only logged, and the possibly incomplete invite
            // object is still serialized and sent.
            Logging.reportErrorThrowable(e, "Error trying to put header and data into invite variable");
        }
        params.put("invite", invites.toString() );
        return Http.openConnection(clientState.getPrimaryUrl(), null, params);
    }

    @Override
    protected Result createResult()
    {
        Logging.noOp();
        return new Result(describe());
    }

    @Override
    public void parseResponse(JSONObject response, CP_Stats stats, Result result) throws JSONException
    {
        // The values stored are the ones that were sent, not anything read from the response.
        if(stats.returnValue == 0) {
            result.setFirstName(firstName);
            result.setLastName(lastName);
            result.setEmail(email);
        }
    }

    public static class Result extends JsonNetworkTask.Result
    {
        private String firstName;
        private String lastName;
        private String email;

        public Result(String taskDescription)
        {
            super(taskDescription);
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setFirstName(String firstname) {
            this.firstName = firstname;
        }

        public String getFirstName() {
            return firstName;
        }

        @Override
        public String toString()
        {
            return super.toString();
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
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

} // END public class SendInviteEmailNetTask extends JsonNetworkTask
