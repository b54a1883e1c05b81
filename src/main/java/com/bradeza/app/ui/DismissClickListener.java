/*
 * Dismisses its dialog field, which must be set, on each click.
 */
package com.bradeza.app.ui;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
	
	LocationFilterDialog dialog;

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
