/*
 * A View that draws a coin count from a strip of digit glyphs in a bitmap. The bitmap and the
 * starting count both come from required styled attributes, and a missing value throws. onMeasure
 * sizes the view to a 44x33 source region scaled to display density. onDraw copies glyph cells out
 * of that region for the current count.
 */
package com.bradeza.app.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.bradeza.app.R;

public class CoinsCounter extends View {
	private Bitmap digitsBitmap;
	private int coins = 0; // drawn as two digits; values above 99 use a single wide glyph

	public CoinsCounter(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray bundle = context.obtainStyledAttributes(attrs, R.styleable.CoinsCounter);
		// Index 1 of the CoinsCounter styleable must name a drawable; -1 marks it as absent. The
		// array is recycled before throwing, as on every exit.
		int digitsBitmapResourceId = bundle.getResourceId(1, -1);
		if (digitsBitmapResourceId == -1) {
			bundle.recycle();
			throw new IllegalArgumentException("GlowingNumbers attribute 'glowingNumbers_digitsOnBitmap' drawable not found");
		}
		
		// Index 0 is required as well: a missing value reads as -1, and a negative value is
		// rejected in the same way.
		this.coins = bundle.getInteger(0,-1);
		if (this.coins < 0) {
			bundle.recycle();
			throw new IllegalArgumentException("CoinsCounter attribute 'coinsCounter_coins' integer invalid");
		}
		bundle.recycle();

		// load the bitmap
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Without density scaling the bitmap keeps its resource pixel size, so the fixed source
		// rects below match its pixel coordinates.
		options.inScaled = false;
		this.digitsBitmap = BitmapFactory.decodeResource(this.getResources(),digitsBitmapResourceId,options);
		if (this.digitsBitmap == null) {
			throw new RuntimeException("Error decoding drawable 'coinsCounter_digitsBitmap'");
		}
	}
	
	public int getCoins() {
		return this.coins;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		int scaledHeight = this.digitsBitmap.getScaledHeight(canvas);
		// The ratios turn source pixels into canvas pixels. A bitmap at 160 dpi drawn on a 320 dpi
		// canvas gives 2.0, so the two digits take 88x66.
		float ratioW = ((float)this.digitsBitmap.getScaledWidth(canvas))/((float)this.digitsBitmap.getWidth());
		float ratioH = (float)scaledHeight/(float)this.digitsBitmap.getHeight();
		
		if (this.coins > 99) {
			// Counts above 99 copy one 44-pixel-wide cell that starts just after digit 9's cell.
			Rect srcRect = new Rect(220,0,264,33);
			RectF dstRect = new RectF(0f,0f,44f*ratioW,33f*ratioH);
			
			canvas.drawBitmap(this.digitsBitmap,srcRect,dstRect,null);
		}
		else {
			// The count is zero-padded to two characters. For 7, "07" reads columns 0 to 22 for
			// the left digit and 154 to 176 for the right one, since digit n starts at n*22.
			String string = String.format("%02d",this.coins);
			int leftValue = string.charAt(0)-'0';
			int rightValue = string.charAt(1)-'0';
			
			// draw the left number
			Rect srcRect = new Rect(leftValue*22,0,leftValue*22+22,33);
			RectF dstRect = new RectF(0f,0f,22f*ratioW,33f*ratioH);
			canvas.drawBitmap(this.digitsBitmap,srcRect,dstRect,null);
			
			// draw the right number
			srcRect = new Rect(rightValue*22,0,rightValue*22 + 22,33);
			dstRect = new RectF(22f*ratioW,0f,44f*ratioW,33f*ratioH);
			canvas.drawBitmap(this.digitsBitmap,srcRect,dstRect,null);
		}
	}
	
	@Override
	protected void onMeasure(int width,int height) {
		// The measured size set below replaces whatever super computed, so the parent's size
		// constraints are ignored.
		super.onMeasure(width,height);
		
		int scaledHeightPixels = this.digitsBitmap.getScaledHeight(this.getResources().getDisplayMetrics());
		float ratioW = ((float)this.digitsBitmap.getScaledWidth(this.getResources().getDisplayMetrics()))/((float)this.digitsBitmap.getWidth());
		float ratioH = (float)scaledHeightPixels/(float)this.digitsBitmap.getHeight();
		
		// Uses the same 44x33 region as onDraw, scaled by display density in place of canvas
		// density.
		int desiredWidth = (int)(44*ratioW);
		int desiredHeight = (int)(33*ratioH);
		this.setMeasuredDimension(desiredWidth,desiredHeight);
	}
	
	public void setCoins(int coins) {
		this.coins = coins;
		// Only a redraw is requested, since the measured size does not depend on the count.
		this.invalidate();
	}
}
