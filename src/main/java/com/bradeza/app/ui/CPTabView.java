/*
 * A LinearLayout tab that passes its enabled state on to its label text and its icon image, so all
 * three show as enabled or disabled together.
 */
package com.bradeza.app.ui;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CPTabView extends LinearLayout {
	TextView label;
	ImageView icon;
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// The label and icon fields must be set before this is called, because both are used here
		// without a null check.
		label.setEnabled(enabled);
		icon.setEnabled(enabled);
	}

	protected CPTabView(Context context) {
		super(context);
	}
}
