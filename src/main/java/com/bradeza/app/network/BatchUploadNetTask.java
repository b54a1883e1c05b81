/*
 * Uploads queued client actions in one request and reconciles the server's per-action verdicts
 * with local state. The constructor copies the actions, buildConnection sorts that copy and sends
 * it as a JSON array, and parseResponse matches each returned item to a sent action by request id.
 * Rejected actions go to DataManagerService.uploadBatchResults, accepted scans go to uploadScans,
 * and earned points are tracked through CPMixPanel. Result.onComplete then updates balances,
 * removes answered actions from the client state and the action queue, and records unknown ids as
 * ignored. It also passes its own set of rejections to uploadBatchResults.
 */
package com.bradeza.app.network;

import com.bradeza.app.CPMixPanel;
import com.bradeza.app.ClientLogic;
import com.bradeza.app.ClientState;
import com.bradeza.app.Constants;
import com.bradeza.app.Logging;
import com.bradeza.app.data.CP_ClientAction;
import com.bradeza.app.data.CP_PlayerInfo;
import com.bradeza.app.data.CP_Stats;
import com.bradeza.app.service.DataManagerService;
import com.bradeza.util.Http;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BatchUploadNetTask extends JsonNetworkTask<BatchUploadNetTask.Result>
{
    /**
     * A private copy, so later changes to the caller's collection do not change what is sent or
     * matched. buildConnection sorts it in place.
     */
    ArrayList<CP_ClientAction> actions;

    public BatchUploadNetTask(Collection<CP_ClientAction> actions)
    {
        this.actions = new ArrayList<CP_ClientAction>(actions);
    }

    @Override
    protected Http.Connection buildConnection(final ClientState clientState, final Result result) throws IOException
    {
        Map<String, String> data = JsonNetworkTask.buildParams(4, 3, clientState);

        try
        {
            JSONArray actionArr = new JSONArray();
            // Sorting uses CP_ClientAction's natural order, so the array goes out in that order
            // whatever order the caller supplied.
            Collections.sort(this.actions);
            for (CP_ClientAction action : this.actions)
                actionArr.put(action.toJson());

            if(Constants.isDebug())
                Logging.logInfo(BatchUploadNetTask.class.getSimpleName() + ": Action array\n" + actionArr.toString(4));

            if(Constants.isDebug())
                Logging.logInfo(this.describe() + " 'requests':\n$", actionArr.toString(4));

            data.put("requests", actionArr.toString());
        }
        catch(JSONException e)
        {
            // A JSON failure leaves through the method's declared IOException, and no connection
            // is opened.
            throw new IOException("Unable to JSONify results");
        }

        return Http.openConnection(clientState.getSecondaryUrl(), null, data);
    }

    @Override
    protected Result createResult()
    {
        return new Result(this.describe());
    }

    //provide a list of which actions were accepted or declined
    @Override
    protected void parseResponse(JSONObject json, CP_Stats stats, Result result) throws JSONException
    {
        // Player info is parsed before the items check, so balances can still update when the
        // reply has no items.
        result.playerInfo = CP_PlayerInfo.parse(json);

        // Without items, actionResults stays null, onComplete stops after the balance update, and
        // no uploads are requested here.
        if (!json.has("items"))
            return;

        Map<String, ActionResult> batchResults = new HashMap<String, ActionResult>();
        JSONArray itemArr = json.getJSONArray("items");
        // A bad item, such as one with a missing field or a request_type that is not a
        // CP_ClientAction.Type, is reported and skipped. If two items share a request_id, the
        // later one wins.
        for (int i = 0; i < itemArr.length(); i++)
        {
            try
            {
                ActionResult urr = new ActionResult(itemArr.getJSONObject(i));
                batchResults.put(urr.requestId, urr);
            }
            catch (JSONException e)
            {
                Logging.reportErrorThrowable(e, "Unable to parse batch result item #" + i);
            }
            catch (IllegalArgumentException e)
            {
                Logging.reportErrorThrowable(e, "Unable to parse batch result item #" + i);
            }
        }
        result.actionResults = Collections.unmodifiableMap(batchResults);

        Map<ActionResult, CP_ClientAction> actionsToDecline = new HashMap<ActionResult, CP_ClientAction>();
        Set<CP_ClientAction.Scan> scansToUpload = new HashSet<CP_ClientAction.Scan>();
        Set<CP_ClientAction> successfullResults = new HashSet<CP_ClientAction>();

        // Sent actions that the server did not answer end up in neither collection passed on
        // below.
        for (CP_ClientAction action : this.actions)
        {
            Logging.noOpTaggedFormat("ACTIONS", "Processing action_id: "+action.requestId);
            ActionResult resultingAction = batchResults.get(action.requestId);
            if (resultingAction != null)
            {
                Logging.noOpTaggedFormat("ACTIONS", "Processing resulting_action: " + resultingAction.toString());
                Logging.noOpTaggedFormat("ACTIONS", "client_result: " + action.result + "  server_result: "+resultingAction.returnCode);
                // Declines an action the client scored non-negative but the server scored
                // negative. For example, client 1 with server -3 is declined. Client -1 with
                // server -3 matches neither branch, because the server code is not 0, and codes
                // above 0 are ignored too.
                if (action.result >= 0 && resultingAction.returnCode < 0)
                {
                    actionsToDecline.put(resultingAction, action);
                    Logging.noOpTaggedFormat("ACTIONS", "Added to DECLINED actions");
                }
                else if(resultingAction.returnCode == 0)
                {
                    // On return code 0, a scan is queued for upload and its points are tracked.
                    // Any other action type only has its location points tracked.
                    if (action instanceof CP_ClientAction.Scan)
                    {
                        if (resultingAction.scanPoints > 0L)
                        {
                            CPMixPanel.trackPoints(CPMixPanel.Events.SCAN.toString(), resultingAction.scanPoints);
                        }
                        scansToUpload.add((CP_ClientAction.Scan)action);
                        Logging.noOpTaggedFormat("ACTIONS", "Added to SUCCESSFUL actions");
                    }
                    else
                    {
                        Logging.noOpTaggedFormat("ACTIONS", "As it is checkin Not added  to SUCCESSFUL actions. Points Earned:"+resultingAction.locationPoints);
                        if (resultingAction.locationPoints > 0L)
                        {
                            CPMixPanel.trackPoints(CPMixPanel.Events.CHECKIN.toString(), resultingAction.locationPoints);
                        }
                    }
                }
            }
        }

        actionsToDecline.size();

        // Both uploads are requested even when their collections are empty.
        DataManagerService dataManagerService = ClientLogic.getInstance().getDataManager();
        dataManagerService.uploadBatchResults(actionsToDecline);
        dataManagerService.uploadScans(scansToUpload);
    }

    public static class Result extends JsonNetworkTask.Result
    {
        private CP_PlayerInfo playerInfo;
        private Map<String, ActionResult> actionResults;

        public Result(final String description)
        {
            super(description);
        }

        public CP_PlayerInfo getPlayerInfo()
        {
            return playerInfo;
        }

        @Override
        public void onComplete(ClientState clientState)
        {
            if (playerInfo != null)
            {
                Long pointBalance = playerInfo.pointBalance;
                if (pointBalance != null)
                {
                    clientState.setPointBalance(pointBalance);
                }
                Long coinBalance = playerInfo.coinBalance;
                if (coinBalance != null)
                {
                    clientState.setCoinBalance(coinBalance);
                }
            }

            // Null when the reply had no items, so pending actions and the queue are left alone.
            if (actionResults == null)
            {
                return;
            }
            Logging.noOpTaggedFormat("ACTIONS", "actions count: "+actionResults.size()+"  \n" + actionResults.toString());
            // Works on copies, so the client state's map and set are each replaced in one step at
            // the end.
            Map<String, CP_ClientAction> originalActions = clientState.getActions();
            Map<String, CP_ClientAction> unparsedActions = new HashMap<String, CP_ClientAction>();
            if(originalActions != null)
            {
                unparsedActions.putAll(originalActions);
            }
            Set<String> originalIds = clientState.getIgnoredActionIds();
            Set<String> ignoredActionIds = new HashSet<String>();
            if(originalIds != null)
            {
                ignoredActionIds.addAll(originalIds);
            }
            Map<ActionResult, CP_ClientAction> actionsToDecline = new HashMap<ActionResult, CP_ClientAction>();
            // Each returned id either removes its pending action or, if the client state did not
            // hold that id, is added to the ignored ids.
            for(String requestId : actionResults.keySet())
            {
                
                CP_ClientAction parsedAction = unparsedActions.remove(requestId);
                if(parsedAction != null)
                {
                    ActionResult resultingAction = actionResults.get(requestId);
                    // Uses the same decline rule as parseResponse, but applies it to the client
                    // state's pending actions rather than to the actions this task sent.
                    if (parsedAction.result >= 0 && resultingAction.returnCode < 0)
                    {
                        actionsToDecline.put(resultingAction, parsedAction);
                    }
                }
                else
                {
                    ignoredActionIds.add(requestId);
                }
            }

            clientState.setActions(Collections.unmodifiableMap(unparsedActions));
            clientState.setIgnoredActionIds(Collections.unmodifiableSet(ignoredActionIds));
            
            ClientLogic clientLogic = ClientLogic.getInstance();
            // Every returned id is removed from the queue, including ids recorded as ignored.
            clientLogic.getClientActionQueue().removeActions(actionResults.keySet());

            clientLogic.getDataManager().uploadBatchResults(actionsToDecline);
        }
    }

    /**
     * Has no equals or hashCode, so each instance counts as a distinct map key.
     */
    public static class ActionResult
    {
        public final String requestId;
        public final CP_ClientAction.Type requestType;
        public final int returnCode;
        public final String errorMessage;
        public final Long locationPoints;
        public final Long scanPoints;

        /**
         * getString, getInt and valueOf throw on a missing field or unknown type, and
         * parseResponse catches that per item. error_msg defaults to empty text and both point
         * fields default to 0, so none of them is null.
         */
        ActionResult(final JSONObject json) throws JSONException
        {
            this.requestId = json.getString("request_id");
            this.requestType = CP_ClientAction.Type.valueOf(json.getString("request_type"));
            this.returnCode = json.getInt("return");
            this.errorMessage = json.optString("error_msg");
            this.locationPoints = json.optLong("loc_pt");
            this.scanPoints = json.optLong("scan_pt");
        }
    }

}
