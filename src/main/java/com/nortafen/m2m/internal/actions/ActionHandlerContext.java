package com.nortafen.m2m.internal.actions;

import android.content.Context;

/**
 * What an action needs to run: the context it shows its UI or notification from.
 */
public class ActionHandlerContext {
    private Context context;

    public ActionHandlerContext() {
    }

    public ActionHandlerContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
