package com.nortafen.m2m.internal.actions;

import android.content.Context;

import com.nortafen.m2m.internal.M2MServiceUtil;
import com.nortafen.m2m.internal.State;
import com.nortafen.m2m.internal.util.UiUtil;

import org.json.JSONObject;

/**
 * Shows the notification of a "local_push" action: {"title", "message", "push_id"}. It is kept as
 * the last local push so it can be restored; a restore shows it again without reporting it.
 */
public class LocalPushActionHandler extends ActionHandler {
    private boolean restoring = false;

    public LocalPushActionHandler(JSONObject data) {
        super(data);
    }

    public void setRestoring(boolean restoring) {
        this.restoring = restoring;
    }

    @Override
    public void run() {
        Context context = handlerContext.getContext();
        String pushId = data.optString("push_id", null);
        UiUtil.showNotification(context.getApplicationContext(), 323000002, data.optString("title"), data.optString("message"), false, "local_push", pushId);
        if (!restoring) {
            State.getInstance().getDecisionData().setLocalPushData(data);
            M2MServiceUtil.sendDeviceLogEvent("local_push_shown", "local_push", pushId);
        }
    }
}
