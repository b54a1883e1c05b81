package com.bradeza.app;

import android.content.DialogInterface;

import com.bradeza.app.ui.DialogType;

/**
 * The button of an error dialog: the error is handled, the dialog closes, and after a server or
 * connection error (NINJA) the current page is loaded again.
 */
class DialogButtonListener implements DialogInterface.OnClickListener {
	private final CheckpointsActivity activity;
	private final ErrorInfo errorInfo;
	private final DialogType dialogType;

	DialogButtonListener(CheckpointsActivity activity, ErrorInfo errorInfo, DialogType dialogType) {
		this.activity = activity;
		this.errorInfo = errorInfo;
		this.dialogType = dialogType;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.appController.clearErrorInfo(errorInfo);
		activity.showErrorInfo(null);
		if (dialogType == DialogType.NINJA) {
			activity.appController.refresh();
		}
	}
}
