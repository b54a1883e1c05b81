package com.calrefen.android.sdk;

import android.content.Context;
import android.content.Intent;

/**
 * Opens the calendar's new-event screen, on the UI thread, when an app can take the intent.
 */
class CalendarEventRunnable implements Runnable {

    private final YuMeJSSDKBridgeHandler bridge;
    private final Intent intent;
    private final Context context;

    CalendarEventRunnable(final YuMeJSSDKBridgeHandler bridge, final Intent intent, final Context context) {
        this.bridge = bridge;
        this.intent = intent;
        this.context = context;
    }

    @Override
    public void run() {
        if (bridge.canResolveIntent(intent)) {
            context.startActivity(intent);
        }
    }
}
