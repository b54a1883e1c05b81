/*
 * Turns the "actions" array of a server response into handler objects, schedules them, and then
 * tells the delegate about the decision. Type.factoryObject maps an action's "type" to one of two
 * subclasses, ignoring case. prepare stores an ActionHandlerContext and returns the handler itself
 * as the Runnable. handleResponseActions parks interstitials in the shared DecisionData instead of
 * running them. It sends "deferred" actions to ExecutorUtil.defer and the rest to executeAsync.
 * For ad-type tasks it then posts the decision and engagement callbacks to the main thread.
 */
package com.nortafen.m2m.internal.actions;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nortafen.m2m.M2MListenerInterface;
import com.nortafen.m2m.internal.M2MServiceUtil;
import com.nortafen.m2m.internal.State;
import com.nortafen.m2m.internal.log.Log;
import com.nortafen.m2m.internal.network.OkNetworkTask;
import com.nortafen.m2m.internal.util.ExecutorUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One action of a server response ("data.actions"): an object whose "type" picks the handler.
 * prepare gives the handler its context and returns what to run.
 */
public abstract class ActionHandler implements Runnable {
    private static final String TAG = "inmarket." + ActionHandler.class.getSimpleName();
    protected final JSONObject data;
    /**
     * Null until prepare is called, and subclass run methods read it, so prepare has to come
     * before the handler is executed.
     */
    protected ActionHandlerContext handlerContext;

    protected ActionHandler(JSONObject data) {
        this.data = data;
    }

    public enum Type {
        DISPLAY_INTERSTITIAL("display_interstitial"),
        LOCAL_PUSH("local_push");

        private final String typeName;

        Type(String typeName) {
            this.typeName = typeName;
        }

        /**
         * A missing "type" comes back from optString as an empty string. It matches neither name
         * and ends in the exception, just like any unknown value.
         */
        public static ActionHandler factoryObject(JSONObject action) throws ActionHandlerFactoryException {
            String type = action.optString("type");
            if (DISPLAY_INTERSTITIAL.typeName.equalsIgnoreCase(type)) {
                return new DisplayInterstitialActionHandler(action);
            } else if (LOCAL_PUSH.typeName.equalsIgnoreCase(type)) {
                return new LocalPushActionHandler(action);
            }
            throw new ActionHandlerFactoryException("Unknown action type \"" + type + "\"");
        }
    }

    public Runnable prepare(ActionHandlerContext handlerContext) {
        this.handlerContext = handlerContext;
        return this;
    }

    /**
     * Runs the actions of a response. An interstitial is kept in the decision data until it can be
     * shown; an action marked "deferred" waits for the app's next foreground. For ad requests,
     * prepared ads and scan reports the delegate hears the decision and whether an engagement came
     * with it.
     */
    public static void handleResponseActions(JSONObject data, OkNetworkTask task) {
        Context context = State.getInstance().getContext();
        // A null response, or one without an "actions" array, leaves this null. The loop then does
        // nothing, but an ad task still reaches the callback step below and reports
        // engagementNotAvailable.
        JSONArray actions = data == null ? null : data.optJSONArray("actions");
        boolean engagement = false;
        for (int i = 0; actions != null && i < actions.length(); i++) {
            JSONObject action = actions.optJSONObject(i);
            // Entries that are not JSON objects, such as a bare string, are skipped without a
            // warning.
            if (action == null) {
                continue;
            }
            try {
                ActionHandler handler = Type.factoryObject(action);
                handler.prepare(new ActionHandlerContext(context));
                // Interstitials are only stored here and are shown through maybeShowInterstitial
                // below. When several arrive, each overwrites the slot and the last one is kept.
                if (handler instanceof DisplayInterstitialActionHandler) {
                    State.getInstance().getDecisionData().setInterstitialData(action);
                    engagement = true;
                } else if (action.optBoolean("deferred")) {
                    ExecutorUtil.defer(handler);
                } else {
                    ExecutorUtil.executeAsync(handler);
                }
            } catch (ActionHandlerFactoryException e) {
                Log.w(TAG, "handleResponseActions() - " + e.getMessage());
            }
        }
        // Only these task kinds produce callbacks. For example, a non-ad task carrying one
        // local_push action shows the push, but the delegate hears nothing.
        if (task.adRequest || task.taskType == OkNetworkTask.TaskType.SERVER_PUSH_AD || task.taskType == OkNetworkTask.TaskType.INHAND_AD) {
            // engagement is reassigned inside the loop, so the posted lambda needs this final
            // copy.
            final boolean hasEngagement = engagement;
            new Handler(Looper.getMainLooper()).post(() -> {
                M2MListenerInterface delegate = State.getInstance().getDelegate();
                // For a null response the decision callback is skipped, but one of the two
                // engagement callbacks is still sent.
                if (data != null) {
                    delegate.onM2mDecisionWithData(data);
                }
                if (hasEngagement) {
                    delegate.engagementReceived();
                    M2MServiceUtil.maybeShowInterstitial(context);
                } else {
                    delegate.engagementNotAvailable();
                }
            });
        }
    }
}
