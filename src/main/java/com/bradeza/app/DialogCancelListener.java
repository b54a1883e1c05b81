package com.bradeza.app;

import android.content.DialogInterface;

/**
 * Cancelling an error dialog handles the error and goes to the ErrorInfo's cancelAction.
 */
class DialogCancelListener implements DialogInterface.OnCancelListener {
	private final CheckpointsActivity activity;
	private final ErrorInfo errorInfo;

	DialogCancelListener(CheckpointsActivity activity, ErrorInfo errorInfo) {
		this.activity = activity;
		this.errorInfo = errorInfo;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.appController.clearErrorInfo(errorInfo);
		activity.showErrorInfo(null);
		activity.appController.navigateTo(errorInfo.cancelAction);
	}
}
