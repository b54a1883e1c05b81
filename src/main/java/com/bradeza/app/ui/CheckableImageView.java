/*
 * An ImageView that draws a check drawable centered over its own image while it is checked. The
 * drawable is loaded on the first setChecked(true), and one static copy is shared by every
 * instance.
 */
package com.bradeza.app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bradeza.app.R;

public class CheckableImageView extends ImageView {
	
	private boolean checked;
	/**
	 * Static, so it is loaded from resources at most once and shared. Each checked view resets its
	 * bounds before drawing it.
	 */
	private static Drawable checkDrawable;
	
	public CheckableImageView(Context context) {
		super(context);
		this.setChecked(false);
	}
	public CheckableImageView(Context context,AttributeSet attrs) {
		super(context,attrs);
		this.setChecked(false);
	}
	public CheckableImageView(Context context,AttributeSet attrs,int defStyle) {
		super(context,attrs,defStyle);
		this.setChecked(false);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		 super.onDraw(canvas);
		 
		 int width = this.getWidth();
		 int height = this.getHeight();
		 
		 // A view that has never been checked may still find the drawable null, and then only the
		 // image is drawn.
		 if (this.checked && CheckableImageView.checkDrawable != null) {
			 int checkWidth = CheckableImageView.checkDrawable.getIntrinsicWidth();
			 int checkHeight = CheckableImageView.checkDrawable.getIntrinsicHeight();
			 
			 // The check is centered at its intrinsic size. In a 100x80 view with a 40x40 check,
			 // the bounds are 30,20 to 70,60. If the check is larger than the view, the offsets go
			 // negative and it spills past the edges.
			 int left = (width-checkWidth)/2;
			 int top = (height-checkHeight)/2;
			 int right = left + checkWidth;
			 int bottom = top + checkHeight;
			 
			 CheckableImageView.checkDrawable.setBounds(left,top,right,bottom);
			 CheckableImageView.checkDrawable.draw(canvas);
		 }
	}
	
	public void setChecked(boolean checked) {
		// create the check drawable if necessary
		if (checked && CheckableImageView.checkDrawable == null) {
			CheckableImageView.checkDrawable = this.getResources().getDrawable(R.drawable.check);
		}
		// set the state
		this.checked = checked;
		// Redraws so that onDraw adds or removes the check.
		this.invalidate();
	}
}
