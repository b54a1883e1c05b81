/*
 * Persists client actions as JSON in a private SharedPreferences file keyed by request id, and
 * uploads all stored actions as one batch. enqueueAction writes an action and then triggers an
 * upload; the pending_actions local broadcast also triggers one. Only one upload runs at a time:
 * uploadListener holds the listener of the batch in flight and is cleared when that batch
 * succeeds, is cancelled or reports a result. Edits are prepared under a lock on the class object,
 * and each commit is retried up to five times.
 */
package com.bradeza.app.service;

import static com.bradeza.app.Logging.logInfo;
import static com.bradeza.app.Logging.reportWarning;
import static com.bradeza.app.Logging.reportWarningThrowable;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bradeza.app.CPApp;
import com.bradeza.app.ClientLogic;
import com.bradeza.app.Constants;
import com.bradeza.app.Logging;
import com.bradeza.app.SafeHandler;
import com.bradeza.app.data.CP_ClientAction;
import com.bradeza.app.network.BatchUploadNetTask;
import com.bradeza.app.network.NetworkTask;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientActionQueue
{
    private final CPApp app;
    private final SharedPreferences preferences;
    private final SafeHandler handler;
    /**
     * Non-null while a batch upload is in flight; it also serves as the lock in
     * uploadPendingActions.
     */
    AtomicReference<ClientActionQueue.UploadListener> uploadListener = new AtomicReference<ClientActionQueue.UploadListener>();
    /**
     * Registered with LocalBroadcastManager in the constructor, so only broadcasts sent within
     * this app reach it.
     */
    private BroadcastReceiver pendingActionsReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals("pending_actions"))
            {
                uploadPendingActions();
            }
        }
    };

    public ClientActionQueue(CPApp app)
    {
        this.app = app;
        handler = app.createSafeHandler(ClientActionQueue.class.getName());
        preferences = app.getSharedPreferences("client_action_queue", Context.MODE_PRIVATE);
        LocalBroadcastManager.getInstance(app)
        .registerReceiver(pendingActionsReceiver, new IntentFilter("pending_actions"));
    }

    public boolean enqueueAction(CP_ClientAction action)
    {
        boolean success = false;
        int attempts = 0;
        // Retries only while commit returns false, for at most 5 attempts; a JSONException breaks
        // out at once because another try would serialize the same action again.
        do
        {
            attempts++;
            try
            {
                synchronized (ClientActionQueue.class)
                {
                    final SharedPreferences.Editor editor = preferences.edit();
                    final String requestId = action.requestId.toString();
                    final String json = action.toJsonString();
                    if (Constants.isDebug())
                    {
                        logInfo(ClientActionQueue.class.getSimpleName() + " JSON format for serialization\n" + json);
                    }
                    // Keying by request id means enqueueing the same action twice overwrites one
                    // entry instead of adding a second.
                    editor.putString(requestId, json);
                    success = editor.commit();
                }
            } catch (JSONException e)
            {
                success = false;
                reportWarningThrowable(e, "Unable to serialize " + CP_ClientAction.class.getName());
                break;
            }
        }
        while (!success && attempts < 5);

        if (success)
        {
            // A successful write immediately tries to upload everything pending, including older
            // actions.
            uploadPendingActions();
        } else
        {
            reportWarning(ClientActionQueue.class.getName() + ": Unable to commit action %s", action);
        }
        return success;
    }

    public void uploadPendingActions()
    {
        // Locking on the reference makes the null check and the later set one step for callers of
        // this method, so two callers cannot both start a batch.
        synchronized (uploadListener)
        {
            if (uploadListener.get() == null)
            {
                // Building the listener reads and parses every stored action, so the batch is a
                // snapshot of the queue at this moment.
                final ClientActionQueue.UploadListener upload_listener = new ClientActionQueue.UploadListener(handler);
                if (upload_listener.pendingActions == null || upload_listener.pendingActions.isEmpty())
                {
                    logInfo(DataManagerService.class.getSimpleName() + ".uploadPendingActions(): No pending actions " +
                            "found!");
                } else
                {
                    final BatchUploadNetTask batch_upload = new BatchUploadNetTask(upload_listener.pendingActions.values
                            ());
                    batch_upload.addListener(upload_listener);
                    // The listener is recorded only if the task was accepted; otherwise
                    // uploadListener stays null and the next call tries again.
                    if (ClientLogic.getInstance().executeTask(batch_upload))
                    {
                        uploadListener.set(upload_listener);
                    }
                }
            } else
            {
                // Requests that arrive while a batch is in flight are dropped, not queued; actions
                // stored meanwhile wait for a later call.
                logInfo(DataManagerService.class.getSimpleName() + ".uploadPendingActions(): Found existing upload_listener" +
                        "" +
                        ".  " +
                        "Ignoring request.");
            }
        }
    }

    /**
     * Accepts actions, batch results, raw key strings or UUIDs, mapping each to its preference
     * key; other types are logged and skipped without stopping the commit.
     */
    public boolean removeActions(Collection<?> actionCollection)
    {
        boolean success;
        int attempts = 0;
        do
        {
            attempts++;
            SharedPreferences.Editor editor;
            synchronized (ClientActionQueue.class)
            {
                editor = preferences.edit();
                for (Object action : actionCollection)
                {
                    if (action instanceof CP_ClientAction)
                    {
                        editor.remove(((CP_ClientAction) action).requestId.toString());
                    } else if (action instanceof BatchUploadNetTask.ActionResult)
                    {
                        editor.remove(((BatchUploadNetTask.ActionResult) action).requestId.toString());
                    } else if (action instanceof String)
                    {
                        editor.remove((String) action);
                    } else if (action instanceof UUID)
                    {
                        editor.remove(((UUID) action).toString());
                    } else
                    {
                        reportWarning("Unrecognized action type " + action.getClass().getName() + "; " +
                                "not removed");
                    }
                }
            }
            // commit runs outside the lock; on failure the whole set of removals is rebuilt and
            // tried again, up to 5 attempts.
            success = editor.commit();
        }
        while (!success && attempts < 5);

        if (!success)
        {
            reportWarning(ClientActionQueue.class.getName() + ": Unable to remove %d keys", actionCollection.size());
        }
        return success;
    }

    /**
     * Unlike removeActions, this single removal is neither locked nor retried.
     */
    private boolean removeAction(String property)
    {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.remove(property);
        return editor.commit();
    }

    private class UploadListener extends NetworkTask.Listener<BatchUploadNetTask.Result>
    {
        public final Map<String, CP_ClientAction> pendingActions;
        public boolean finished = false;


        public UploadListener(SafeHandler handler)
        {
            super(handler);
            // getAll returns values of any type; each one is cast to String and parsed as JSON
            // below.
            @SuppressWarnings({"unchecked"})
            Map<String, ?> preferencesMap = preferences.getAll();
            Map<String, CP_ClientAction> actionMap = new HashMap<String, CP_ClientAction>();
            for (String key : preferencesMap.keySet())
            {
                try
                {
                    String value = (String) preferencesMap.get(key);
                    CP_ClientAction action = CP_ClientAction.fromJson(new JSONObject(value));
                    actionMap.put(key, action);
                } catch (JSONException e)
                {
                    // An entry that cannot be parsed is logged and deleted, so it is not parsed
                    // again on every later upload.
                    Logging.reportErrorThrowable(e, "Unable to parse pending action: %s", key);
                    removeAction(key);
                }
            }
            // A read-only view, so the batch task and this listener see the same fixed set of
            // actions.
            this.pendingActions = Collections.unmodifiableMap(actionMap);
            logInfo(UploadListener.class.getSimpleName() + ": %d actions", pendingActions.size());

        }

        @Override
        public void onSuccess(BatchUploadNetTask.Result result)
        {
            finished = true;
            // A logout in the player info wipes every stored action, not only those in this batch,
            // and then reruns deferred startup.
            if(result.getPlayerInfo().logout)
            {
                // Clear pending actions
                ClientActionQueue.this.preferences.edit().clear().commit();
                ClientLogic.getDefault().onDeferredStartup();
            }

            clearUploadListener();
        }

        void clearUploadListener()
        {
            uploadListener.set(null);
        }

        @Override
        public void onCancel2()
        {
            clearUploadListener();
        }

        @Override
        public void onResult(NetworkTask.Result result)
        {
            if (result.userErrorMsg != null)
            {
                ClientLogic.getDefault().showResultError(result, null);
            }
            // The listener is cleared before the logout handling, so a new upload can start after
            // this point.
            clearUploadListener();
            // The cast assumes this listener is only attached to a BatchUploadNetTask, as in
            // uploadPendingActions.
            if(((BatchUploadNetTask.Result) result).getPlayerInfo().logout)
            {
                // Clear pending actions
                ClientActionQueue.this.preferences.edit().clear().commit();
                ClientLogic.getDefault().onDeferredStartup();
            }
        }
    }
}
