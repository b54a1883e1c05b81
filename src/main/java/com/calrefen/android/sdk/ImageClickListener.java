/*
 * Any click on the image dismisses the dialog passed in at construction, which then runs the
 * dialog's dismiss listener.
 */
package com.calrefen.android.sdk;

import android.view.View;

/**
 * The browser dialog's Continue image closes it.
 */
class ImageClickListener implements View.OnClickListener {

    private final BrowserDialog dialog;

    ImageClickListener(final BrowserDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        dialog.dismiss();
    }
}
