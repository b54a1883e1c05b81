/*
 * Grid view that, when expanded, measures itself at the full height of all its rows and writes
 * that height into its layout params. This lets it sit inside a scrolling parent and show every
 * row without scrolling itself. When not expanded, it measures like a normal grid view.
 */
package com.bradeza.app;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ExpandableHeightGridView extends GridView {

	boolean expanded = false;

	public ExpandableHeightGridView(Context context) {
		super(context);
	}

	public ExpandableHeightGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpandableHeightGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public boolean isExpanded() {
		return expanded;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (isExpanded()) {
			// Measure with a very large AT_MOST height so the grid reports its full height.
			int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			// Shifting right by 2 keeps the size within the bits MeasureSpec reserves for size,
			// since the top two bits hold the mode.
			super.onMeasure(widthMeasureSpec, expandSpec);
			// Requires layout params to be set; later layout passes then use the full measured
			// height.
			getLayoutParams().height = getMeasuredHeight();
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		}
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	
	
}
