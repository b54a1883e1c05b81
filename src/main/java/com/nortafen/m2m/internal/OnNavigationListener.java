package com.nortafen.m2m.internal;

/**
 * Told by the SDK web view when a page navigation closes the engagement's notification.
 */
public interface OnNavigationListener {
    void onDismissingNotification();
}
