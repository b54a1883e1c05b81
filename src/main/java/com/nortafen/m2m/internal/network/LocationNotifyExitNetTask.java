package com.nortafen.m2m.internal.network;

/**
 * Sends the same payload as LocationNotifyNetTask, only to the notify-exit path.
 */
public class LocationNotifyExitNetTask extends LocationNotifyNetTask {
    @Override
    public String getPath() {
        return "/location/notify-exit";
    }
}
