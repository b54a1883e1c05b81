/*
 * Popup info passing null for all five superclass constructor arguments.
 */
package com.bradeza.app.ui;

import com.bradeza.app.PopupDialogueInfo;

public class LocationMapPopupInfo extends PopupDialogueInfo {
		
	protected LocationMapPopupInfo() {
		super(null, null, null, null, null);
	}
}
