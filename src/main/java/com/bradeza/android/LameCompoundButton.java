/*
 * A CompoundButton whose toggle() is empty, so a click does not flip its checked state. Only
 * explicit setChecked calls change it.
 */
package com.bradeza.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

public class LameCompoundButton extends CompoundButton{


	public LameCompoundButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LameCompoundButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void toggle() {
	}
}
