package com.calrefen.android.sdk;

import java.util.TimerTask;

/**
 * Fires when a shown ad did not start in time.
 */
class ShowAdTimeoutTask extends TimerTask {

    private final YuMeJSSDKBridgeHandler bridge;

    ShowAdTimeoutTask(final YuMeJSSDKBridgeHandler bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        bridge.onShowAdTimeout();
    }
}
