/*
 * Shows a cover image that the user erases by touch, and tracks how much of each registered
 * rectangle has been uncovered. rebuildBitmap decodes the resource into a view-sized ARGB bitmap,
 * cropped about its vertical centre, and onDraw paints that bitmap. onTouchEvent punches
 * transparent circles and connecting bands into the bitmap and moves an optional cursor drawable.
 * Callers add ScratchableRects after each resize, because rebuilds clear them, and set a
 * ScratchListener, which starts PixelCounter on the handler. PixelCounter samples alpha inside
 * each rect every 100 ms, updates the revealed flag and calls onScratchProgress; start and end
 * callbacks follow touch down, touch up and disabling.
 */
package com.bradeza.app.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bradeza.app.Logging;
import com.bradeza.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * ScratchArea is the view used to reveal the
 * scratch-off areas, and also responsible
 * for detecting when said area has been revealed.
 */
public class ScratchArea extends View {
	private static final Paint redPaint = new Paint();
	private static final Paint redStrokePaint = new Paint();
	private static final Paint greenStrokePaint = new Paint();
	private static final Paint erasePaint = new Paint();
	
	static {
		redPaint.setColor(Color.RED);
		
		redStrokePaint.setColor(Color.RED);
		redStrokePaint.setStyle(Paint.Style.STROKE);
		redStrokePaint.setStrokeWidth(1);
		
		greenStrokePaint.setColor(Color.GREEN);
		greenStrokePaint.setStyle(Paint.Style.STROKE);
		greenStrokePaint.setStrokeWidth(1);
		
		// With DST_IN the destination keeps only as much alpha as the source has, so drawing any
		// shape with this alpha-0 paint turns the covered bitmap pixels fully transparent;
		// anti-aliasing softens the edge of each scratch.
		erasePaint.setAlpha(0);
		erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		erasePaint.setAntiAlias(true);
	}
	
	/**
	 * Bounds are in scratchBitmap pixels, which match view pixels because the bitmap is created at
	 * the view's size.
	 */
	public static class ScratchableRect {
		private final Rect bounds;
		private boolean revealed = false;
		/**
		 * Starts true so that the first PixelCounter pass always measures the rect, even before
		 * anything has been scratched.
		 */
		private boolean needsRecount = true;
		
		private ScratchableRect(Rect bounds) {
			this.bounds = bounds;
		}
		
		public boolean isRevealed() {
			return revealed;
		}
	}
	
	public interface ResizeListener {
		void onResize(ScratchArea view);
	}
	
	public interface ScratchListener {
		void onScratchEnd(ScratchArea view);
		void onScratchStart(ScratchArea view);
		void onScratchProgress(ScratchArea view);
	}
	
	private int scratchableBitmapResId;
	private Bitmap scratchBitmap;
	private Rect sourceRect;
	private float drawScale;
	private PointF lastTouchPoint;
	
	private ResizeListener resizeListener;
	private ScratchListener scratchListener;
	/**
	 * Created on the constructing thread, normally the main thread, so PixelCounter runs there and
	 * can read scratchBitmap between touch events.
	 */
	private Handler handler = new Handler();
	
	private Drawable cursorDrawable = null;
	private boolean cursorVisible = false;
	
	private List<ScratchableRect> scratchableRects = new ArrayList<ScratchableRect>();
	
	private PixelCounter pixelCounter = null;
	private boolean touching = false;
	
	/**
	 * -1 means the cursor was never placed; onSizeChanged then centres it.
	 */
	private int cursorX = -1;
	private int cursorY = -1;
	
	/**
	 * -1 until a bitmap is decoded; toViewPoint returns null while either is still -1.
	 */
	private int bitmapWidth = -1;
	private int bitmapHeight = -1;
	
	public ScratchArea(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ScratchArea);
		// Index 0 of the ScratchArea styleable is read as the cursor drawable and index 1 as the
		// scratchable bitmap; -1 marks a missing value.
		int resId = ta.getResourceId(0, -1);
		if (resId != -1) {
			setCursorDrawable(resId);
		} else {
			Logging.logWarning("ScratchArea attribute 'cursorDrawable' not found.");
		}
		
		scratchableBitmapResId = ta.getResourceId(1, -1);
		ta.recycle();
		// A missing cover bitmap is fatal because rebuildBitmap decodes this resource on every
		// resize.
		if (scratchableBitmapResId == -1) {
			IllegalArgumentException e = new IllegalArgumentException(
					"ScratchArea attribute 'scratchableBitmap' drawable not found.");
			Logging.reportErrorThrowable(e, "ScratchArea attribute 'scratchableBitmap' drawable not found.");
			throw e;
		}
		
		// Lets the layout editor show the cover; with no size yet, rebuildBitmap only sets
		// scratchBitmap to null.
		if (isInEditMode()) {
			rebuildBitmap();
		}
	}
	
	public Drawable getCursorDrawable() {
		return cursorDrawable;
	}
	
	public float getDrawScale() {
		return drawScale;
	}
	
	@Override
	public void invalidateDrawable(Drawable dr) {
		// Invalidations from the cursor drawable, such as animation frames, are forwarded only
		// while it is shown, so a hidden animated cursor causes no redraws.
		if (cursorVisible && cursorDrawable != null) {
			super.invalidateDrawable(dr);
		}
	}
	
	@Override
	protected boolean verifyDrawable(Drawable who) {
		// Tells the framework that cursorDrawable belongs to this view, so its invalidate and
		// scheduling callbacks are honoured.
		return who == cursorDrawable || super.verifyDrawable(who);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts the progress loop that onDetachedFromWindow stopped; removeCallbacks first
		// keeps a single loop queued.
		if (scratchListener != null && pixelCounter != null) {
			handler.removeCallbacks(pixelCounter);
			handler.postDelayed(pixelCounter, 1);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		if (pixelCounter != null) {
			handler.removeCallbacks(pixelCounter);
		}
		super.onDetachedFromWindow();
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		if (scratchBitmap != null) {
			int paddingLeft = getPaddingLeft();
			int paddingTop = getPaddingTop();
			int paddingRight = getPaddingRight();
			int paddingBottom = getPaddingBottom();
			
			int destWidth = getWidth() - paddingLeft - paddingRight;
			int destHeight = getHeight() - paddingTop - paddingBottom;
			
			// The bitmap is stretched into the content area inside the padding; sourceRect picks
			// the part of the bitmap that is drawn.
			RectF tempRect = new RectF(paddingLeft, paddingTop, destWidth + paddingLeft, destHeight + paddingTop);
			canvas.drawBitmap(scratchBitmap, sourceRect, tempRect, null);
		}
		
		if (cursorDrawable != null && cursorVisible) {
			cursorDrawable.draw(canvas);
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		rebuildBitmap();
		// The cursor is centred only on the first layout, so a position set by touch survives
		// later resizes.
		if (cursorX == -1 || cursorY == -1) {
			setCursorPosition(w / 2, h / 2);
		}
		// Runs after rebuildBitmap so the listener sees the new drawScale and toViewPoint, and can
		// add the scratchable rects that the rebuild cleared.
		if (resizeListener != null) {
			resizeListener.onResize(this);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isEnabled()) {
			int action = event.getAction();
			
			if (action == MotionEvent.ACTION_MOVE) {
				long currentTime = SystemClock.uptimeMillis();
				long eventTime = event.getEventTime();
				
				// Move events that waited more than 150 ms in the queue are dropped without
				// erasing, so the view does not fall behind the finger.
				if (currentTime - eventTime > 150) {
					return true;
				}
			}
			
			setCursorPosition((int)event.getX(), (int)event.getY());
			
			Canvas canvas = new Canvas(scratchBitmap);
			// Erases a disc of radius 25 px around the touch point.
			canvas.drawCircle(event.getX(), event.getY(), 25, erasePaint);
			
			PointF touchPoint = new PointF(event.getX(), event.getY());
			
			// A band 50 px wide from the previous point to this one fills the gap between discs
			// when the finger moves fast; a down event never joins onto an earlier gesture.
			if (lastTouchPoint != null && (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP)) {
				PointF deltaPoint = new PointF(touchPoint.x - lastTouchPoint.x, touchPoint.y - lastTouchPoint.y);
				float lineLength = PointF.length(deltaPoint.x, deltaPoint.y);
				// Example: from (0,0) to (30,40) gives length 50 and angle 53.13 degrees, so after
				// translate and rotate the rectangle spans 0 to 50 along the path and -25 to 25
				// across it.
				float lineAngle = (float)(Math.atan2(deltaPoint.y, deltaPoint.x) * 180d / Math.PI);
				int oldState = canvas.save();
				canvas.translate(lastTouchPoint.x, lastTouchPoint.y);
				canvas.rotate(lineAngle);
				canvas.drawRect(0.0f, -25.0f, lineLength, 25.0f, erasePaint);
				canvas.restoreToCount(oldState);
			}

			// Clearing the point on up stops the next gesture from being joined to this one.
			if (action == MotionEvent.ACTION_UP) {
				lastTouchPoint = null;
			} else {
				lastTouchPoint = touchPoint;
			}
			
			// Any other action, such as up or cancel, leaves touching false.
			touching = (action == MotionEvent.ACTION_DOWN ||
				action == MotionEvent.ACTION_MOVE);
			
			if (scratchListener != null) {
				if (action == MotionEvent.ACTION_DOWN) {
					scratchListener.onScratchStart(this);
				} else if (action == MotionEvent.ACTION_UP) {
					scratchListener.onScratchEnd(this);
				}
			}
		}
		
		return true;
	}
	
	public void setCursorDrawable(int resId) {
		setCursorDrawable(getResources().getDrawable(resId));
	}
	
	public void setCursorDrawable(Drawable sd) {
		// The old drawable's callback is cleared so it no longer invalidates this view.
		if (cursorDrawable != null) {
			cursorDrawable.setCallback(null);
			cursorDrawable = null;
		}
		
		cursorDrawable = sd;
		if (sd != null) {
			cursorDrawable.setCallback(ScratchArea.this);
			if (sd instanceof AnimationDrawable) {
				((AnimationDrawable)sd).start();
			}
		}
	}
	
	public void setCursorPosition(int x, int y) {
		cursorX = x;
		cursorY = y;
		
		if (cursorDrawable != null) {
			Rect r = cursorDrawable.copyBounds();
			int sdWidth = cursorDrawable.getIntrinsicWidth();
			int sdHeight = cursorDrawable.getIntrinsicHeight();

			// Centres the drawable on the point: a 40x40 cursor at (100,100) gets bounds
			// (80,80)-(120,120).
			int left = x - (sdWidth / 2);
			int top = y - (sdHeight / 2);
			int right = left + sdWidth;
			int bottom = top + sdHeight;
			
			cursorDrawable.setBounds(left, top, right, bottom);
			if (cursorVisible) {
				// Invalidating the union of the old and new bounds repaints both where the cursor
				// was and where it now is.
				r.union(left, top, right, bottom);
				invalidate(r);
			}
		}
	}
	
	public void setCursorVisible(boolean visible) {
		cursorVisible = visible;
		if (cursorDrawable instanceof AnimationDrawable) {
			((AnimationDrawable)cursorDrawable).start();
		}
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// A disabled view ignores touches and never sees the up event, so the end callback is sent
		// here instead.
		if (!enabled && touching) {
			touching = false;
			if (scratchListener != null) {
				scratchListener.onScratchEnd(this);
			}
		}
	}
	
	public void setResizeListener(ResizeListener resizeListener) {
		this.resizeListener = resizeListener;
	}
	
	public void setScratchListener(ScratchListener scratchListener) {
		this.scratchListener = scratchListener;
		if (this.scratchListener != null) {
			if (pixelCounter == null) {
				pixelCounter = new PixelCounter();
			}
			// Removing before posting means repeated calls leave one counting loop queued, not
			// several.
			handler.removeCallbacks(pixelCounter);
			handler.postDelayed(pixelCounter, 1);
		}
	}
	
	public boolean isTouching() {
		return touching;
	}
	
	public void rebuildBitmap() {
		int w = getWidth();
		int h = getHeight();
		
		if (w > 0 && h > 0) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inScaled = false;
			Bitmap originalBitmap = BitmapFactory.decodeResource(getResources(), scratchableBitmapResId, options);
			
			bitmapWidth = originalBitmap.getWidth();
			bitmapHeight = originalBitmap.getHeight();
			
			// The scratch bitmap is created again whenever the view size changes. Rebuilds redraw
			// the source into it and wipe earlier scratches.
			if (scratchBitmap == null || scratchBitmap.getWidth() != w || scratchBitmap.getHeight() != h) {
				scratchBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			}
		
			int top = 0;
			int bottom = bitmapHeight;
			
			Canvas c = new Canvas(scratchBitmap);
			// drawScale maps source width to view width; vertical scaling uses the same factor
			// only when the source is cropped.
			drawScale = (float)w / (float)bitmapWidth;
			
			float targetRatio = (float)h / (float)w;
			float sourceRatio = (float)bitmapHeight / (float)bitmapWidth;
			// When the source is relatively taller than the view, equal strips are cut from its
			// top and bottom. Example: a 400x400 source in a 400x200 view gives targetRatio 0.5,
			// newHeight 200, diffHeight 200, so rows 100 to 300 are drawn.
			if (sourceRatio > targetRatio) {
				int newHeight = (int)(targetRatio * bitmapWidth);
				int diffHeight = bitmapHeight - newHeight;
				top = diffHeight / 2;
				bottom = diffHeight / 2 + newHeight;
			}
	
			Rect originalRect = new Rect(0, top, bitmapWidth, bottom);
			Rect newRect = new Rect(0, 0, w, h);
			c.drawBitmap(originalBitmap, originalRect, newRect, null);
			// The new cover replaces all scratch marks, so earlier rect measurements no longer
			// apply and the rects are dropped.
			scratchableRects.clear();
		} else {
			// With no size yet, there is nothing to draw or scratch until onSizeChanged rebuilds.
			scratchBitmap = null;
			drawScale = 1.0f;
		}
	}
	
	public void clearRects() {
		scratchableRects.clear();
	}
	
	public ScratchableRect addScratchableRect(Rect rect) {
		// The rect is kept by reference and starts unrevealed; PixelCounter updates the returned
		// object.
		ScratchableRect scratchableRect = new ScratchableRect(rect);
		scratchableRects.add(scratchableRect);
		return scratchableRect;
	}
	
	/**
	 * Converts a point in the original bitmap's coordinates to the
	 * view's coordinates.
	 * 
	 * @param originalPoint The original bitmap coordinates.
	 * @return The view coordinates, or null if no bitmap has been loaded.
	 */
	public Point toViewPoint(Point originalPoint) {
		// Maps around the centres: with a 400x400 bitmap, an 800x600 view and drawScale 2,
		// (300,200) becomes (100,0), then (200,0), then (600,300). The compound multiply truncates
		// each coordinate to int.
		if (bitmapWidth >= 0 && bitmapHeight >= 0) {
			Point result = new Point(originalPoint);
			result.offset(-bitmapWidth / 2, -bitmapHeight / 2);
			result.x *= drawScale;
			result.y *= drawScale;
			result.offset(getWidth() / 2, getHeight() / 2);
			return result;
		} else {
			return null;
		}
	}
	
	/**
	 * PixelCounter counts the transparent pixels in the bitmap
	 * to determine if the bitmap has been sufficiently scratched.
	 */
	private class PixelCounter implements Runnable {
		@Override
		public void run() {
			// A runnable that is no longer the current pixelCounter stops without posting itself
			// again.
			if (this == pixelCounter) {
				if (scratchListener != null) {
					int width = scratchBitmap.getWidth();
					int height = scratchBitmap.getHeight();
					
					for (ScratchableRect scratchableRect : scratchableRects) {
						// A rect is measured until it is found revealed; after that its
						// needsRecount stays false and it is skipped.
						boolean recount = scratchableRect.needsRecount || !scratchableRect.isRevealed();
						Rect rect = scratchableRect.bounds;
						
						if (recount) {
							float very_sparse = 0.06875f;
							float sparse = 0.66f;
							
							// Sample spacing grows with screen density: at 320 dpi it is
							// (int)(22.0)+1 = 23 px, and rows are (int)(15.18)+1 = 16 px apart.
							int pixel_spacing = (int)(very_sparse * getResources().getDisplayMetrics().densityDpi) + 1;
							
							int count = 0;
							int transparent = 0;
							int y = rect.top;
							
							while (y < height && y < rect.bottom) {
								// Rows with an odd y start half a spacing to the right, giving a
								// staggered grid that covers the rect more evenly.
								int x = ((y % 2 == 0) ? rect.left : rect.left + pixel_spacing / 2);
								while (x < width && x < rect.right) {
									++count;
									// A sample counts as scratched when its alpha is below 10 out
									// of 255.
									if (Color.alpha(scratchBitmap.getPixel(x, y)) < 10) {
										++transparent;
									}
									x += pixel_spacing;
								}
								y += (int)(pixel_spacing * sparse) + 1;
							}
							
							scratchableRect.needsRecount = false;
							// More than 75% of samples must be clear. If no sample fell inside the
							// bitmap, 0/0 in float is NaN and the comparison is false.
							scratchableRect.revealed = (float)transparent / (float)count > 0.75;
						}
					}
					
					scratchListener.onScratchProgress(ScratchArea.this);
					// Reschedules itself every 100 ms while a listener is set.
					handler.postDelayed(this, 100);
				} else {
					Logging.logDebugEvent(PixelCounter.class.getName() + ": Null listener");
					// Clearing the field lets a later setScratchListener create a new counter and
					// restart the loop.
					pixelCounter = null;
				}
			} else {
				Logging.logDebugEvent(PixelCounter.class.getName() + ": Not current pixel_counter");
			}
		}
	}
}
