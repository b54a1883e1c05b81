/*
 * Dismisses the dialog given at construction when the view is clicked; the dialog's dismiss
 * listener then runs as usual.
 */
package com.calrefen.android.sdk;

import android.view.View;

/**
 * The browser dialog's Continue button closes it.
 */
class ContinueClickListener implements View.OnClickListener {

    private final BrowserDialog dialog;

    ContinueClickListener(final BrowserDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        dialog.dismiss();
    }
}
