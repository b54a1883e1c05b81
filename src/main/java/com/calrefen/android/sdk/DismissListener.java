package com.calrefen.android.sdk;

import android.content.DialogInterface;

/**
 * Tells the browser dialog's handler that the dialog was closed.
 */
class DismissListener implements DialogInterface.OnDismissListener {

    private final BrowserDialog dialog;

    DismissListener(final BrowserDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(final DialogInterface d) {
        if (dialog.handler != null) {
            dialog.handler.browserDialogDismissed(dialog);
        }
    }
}
