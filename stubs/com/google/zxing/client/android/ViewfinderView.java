// Stands in for the barcode-scanner app's ViewfinderView (not served): it draws the scanning frame over the camera
// preview.
package com.google.zxing.client.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public final class ViewfinderView extends View {
	private final Paint framePaint = new Paint();

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		framePaint.setColor(0xFF4CAF50);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(4);
	}

	public void drawViewfinder() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final int width = getWidth();
		final int height = getHeight();
		canvas.drawRect(width / 6, height / 4, width * 5 / 6, height * 3 / 4, framePaint);
	}
}
