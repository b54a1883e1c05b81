/*
 * Handles the closing of a warning popup. OK starts an acknowledgement network task. Any other way
 * of closing re-shows the message with a retry callback, and that callback shows the full warning
 * again, so the warning keeps coming back until it is acknowledged.
 */
package com.bradeza.app;

import com.bradeza.app.network.AckWarningNetTask;

class WarningCallback implements PopupDialogueInfo.Callback {
	final ClientLogic logic;
	final String message;
	final String id;
	final String title;
	
	WarningCallback (ClientLogic logic, String message, String id, String title)
	{
		this.logic = logic;
		this.message = message;
		this.id = id;
		this.title = title;
	}
	
	@Override
	public void onClosed (PopupDialogueInfo.HowClosed howClosed)
	{
		if (howClosed == PopupDialogueInfo.HowClosed.OK)
		{
			AckWarningNetTask ackWarning = new AckWarningNetTask ();
			logic.dataManager.startTask (ackWarning);
		}
		else
		{
			//Not acknowledged: the warning is shown again.
			PopupDialogueInfo.Callback retryCallback;
			retryCallback = new WarningCallbackRetry (this);
			logic.showPopup (this.message, PopupDialogueInfo.Type.CLIENT, retryCallback);
		}
	}
}
