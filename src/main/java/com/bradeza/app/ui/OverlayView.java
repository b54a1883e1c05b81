package com.bradeza.app.ui;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A transparent layer over the main content that does not take touches; views shown above the
 * page are added to it.
 */
public class OverlayView extends FrameLayout {

	public OverlayView(Context context) {
		super(context);
		setClickable(false);
		setFocusable(false);
	}

	/** Lays out and draws the layer and its children again. */
	public void refresh() {
		requestLayout();
		invalidate();
	}
}
