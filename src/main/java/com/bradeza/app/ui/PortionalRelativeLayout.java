/*
 * A RelativeLayout whose children can be sized as a fraction of the size this layout is given.
 * Percentages are read from XML into LayoutParams when children are inflated. On each measure
 * pass, fractions in the range 0 to 1 overwrite the child's width and height before the normal
 * RelativeLayout measuring runs.
 */
package com.bradeza.app.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bradeza.app.R;

public class PortionalRelativeLayout extends RelativeLayout{

	public PortionalRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Only the nested LayoutParams counts as valid, so onMeasure can rely on finding the
		// percent fields on children added through generateLayoutParams.
		return p instanceof LayoutParams;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The sizes are taken from the specs whatever their mode is, so a fraction is applied to
		// that number as given.
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);

			if (child != null && child.getVisibility() != GONE){
				if(child.getLayoutParams() instanceof LayoutParams){
					LayoutParams params = (LayoutParams)child.getLayoutParams();

					float percHeight = params.heightPercent;
					// Fractions outside 0 to 1 leave the child's own height untouched. This
					// includes the default of -1. Example: 0.5 with a height of 800 gives 400.
					if(percHeight >= 0 && percHeight <= 1)
						params.height = (int) ((heightSpecSize) * percHeight);

					float percWidth = params.widthPercent;
					if(percWidth >= 0 && percWidth <= 1){
						params.width = (int) ((widthSpecSize) * percWidth);
					}
				}
			}
		}
		// The children's params are rewritten first, so RelativeLayout measures them with the
		// computed sizes.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}
	
	public static class LayoutParams extends RelativeLayout.LayoutParams {
		
		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
			// The default -1 is not divided, so it stays outside 0 to 1 and turns percentage
			// sizing off for that side.
			heightPercent = defaultPercent;
			widthPercent = defaultPercent;
			//recuperer la hauteur 
			TypedArray a= context.obtainStyledAttributes(attrs, R.styleable.PortionalRelativeLayout);
			// Index 0 is read as an integer for the height and index 1 as a float for the width.
			// Both are divided by 100, so 50 becomes 0.5.
			if (a.hasValue(0)) {
				heightPercent = a.getInteger(0,defaultPercent)/100.0f;
			}
			if (a.hasValue(1)) {
				widthPercent = (float)a.getFloat(1,(float)defaultPercent)/100;
			}
			// The TypedArray must be recycled after its last read.
			a.recycle();
		}
		
		public float heightPercent;
		public float widthPercent;
		
		public static int defaultPercent = -1;
	}
}
