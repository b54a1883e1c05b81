/*
 * Dialog button listener that closes the dialog, whichever button was pressed.
 */
package com.bradeza.app;

import android.content.DialogInterface;

class DismissOnClickListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
