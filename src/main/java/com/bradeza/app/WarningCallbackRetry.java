/*
 * Callback for a re-shown warning message: however the popup is closed, it calls showWarning again
 * with the original ID and message. The title is "Warning!" when none was given.
 */
package com.bradeza.app;

class WarningCallbackRetry implements PopupDialogueInfo.Callback {
	final WarningCallback outer;
	
	WarningCallbackRetry (WarningCallback outer)
	{
		this.outer = outer;
	}
	
	@Override
	public void onClosed (PopupDialogueInfo.HowClosed howClosed)
	{
		this.outer.logic.showWarning (this.outer.id, this.outer.message, (this.outer.title == null) ? "Warning!" : this.outer.title);
	}
}
