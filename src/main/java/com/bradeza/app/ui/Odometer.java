package com.bradeza.app.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.bradeza.app.Logging;
import com.bradeza.app.R;
import com.bradeza.app.SafeHandler;
import com.bradeza.app.SoundManager;

import java.util.ArrayList;
import java.util.Random;

/*
 * A fixed-width digital display.  The Odometer view is made up of a
 * number of digits cut out of the odometer_numbers bitmap.  A value
 * with more digits than the display holds is shown as all nines.
 */
public class Odometer extends View
{
	/**
	 * These statics are shared by all instances and filled by the first constructor that finds
	 * digitsBitmap null, using that first context.
	 */
	static protected Bitmap     digitsBitmap = null; // digits, with filler
	static protected Drawable   backgroundDrawable = null;
	static protected Rect[]     digitRects = null;
	static protected int        digitWidth = 0;
	static protected int        digitHeight = 0;
	static protected Context    appContext = null; // Needed to load digitsBitmap
	static private Drawable checkDrawable;

	protected SafeHandler  handler   = new SafeHandler("odometer");
	public boolean 	       animateEnabled = false;
	protected int          digitCount;   // num places to display
	protected long        value        = 0; // last value set
	protected String       displayText;
	protected String       maxValueText; // to have digitCount 9's
	protected AnimationManager animation  = null;
	protected Random       random = new Random();
	protected boolean      pending = false;
	protected Drawable 	   overlay = null;
    protected SoundManager.PlaybackHandle clickSound; // click sound playback
	private boolean checked;

	
	// Constructor with explicit number of digits and initial value
	public Odometer(Context context, int numDigits, int initialValue) {
		super(context);
		if (digitsBitmap == null) {
			appContext = context.getApplicationContext();
			loadDigitBitmap();
		}

		// Three-digit views share one cached background drawable, while other sizes load their own
		// background resource.
		if ((numDigits == 3) && (backgroundDrawable == null)) {
			backgroundDrawable = context.getResources().getDrawable(R.drawable.bkgd_clicker);
		}
		
		if (numDigits == 3) {
			this.setBackgroundDrawable(backgroundDrawable.getConstantState().newDrawable());
		} else {
			setBackgroundResource(R.drawable.bkgd_clicker);
		}

		digitCount = numDigits;

		StringBuilder sb = new StringBuilder(numDigits);
		StringBuilder sbZero = new StringBuilder(numDigits);
		for (int i=0; i<numDigits; ++i) {
			sb.append('9');
			sbZero.append('0');
		}
		// For example, 4 digits gives "9999" as the overflow text and "0000" as the display until
		// setValue runs.
		maxValueText = sb.toString();
		this.displayText = sbZero.toString(); // have a legal display until value is set
		setValue(initialValue);
	}

	
	// Constructor for a view defined in a layout
	public Odometer(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Odometer);
		// Attribute index 1 is the digit count and index 2 the initial value. The default of -1
		// marks a missing count, which is rejected below after the bitmap and background are
		// already set.
		digitCount = a.getInteger(1, -1);

		if (digitsBitmap == null) {
			appContext = context.getApplicationContext();
			loadDigitBitmap();
		}
		
		if ((digitCount == 3) && (backgroundDrawable == null)) {
			backgroundDrawable = context.getResources().getDrawable(R.drawable.bkgd_clicker);
		}
		
		if (digitCount == 3) {
			this.setBackgroundDrawable(backgroundDrawable.getConstantState().newDrawable());
		} else {
			setBackgroundResource(R.drawable.header_odometer);
		}

		if (digitCount == -1) {
			String s = "Odometer attribute 'numberOfDigits' not set." + describeAttributes(attrs);
			IllegalArgumentException e = new IllegalArgumentException(s);
			Log.e("Odometer", s);
			throw e;
		}
		StringBuilder sb = new StringBuilder(digitCount);
		StringBuilder sbZero = new StringBuilder(digitCount);
		for(int i = 0; i < digitCount; i++) {
			sb.append('9');
			sbZero.append('0');
		}
		maxValueText = sb.toString();
		displayText = sbZero.toString(); // have a legal display until value is set

		setValue(a.getInteger(2, 0));
		a.recycle();
	}

	/**
	 * Digit cells are found from marker pixels: runs of exact Color.BLACK in the top row give the
	 * columns, and runs in the first column give the rows. The scans start at index 1, and a run
	 * that reaches the bitmap edge is never closed, so its length is not counted.
	 */
	protected static void loadDigitBitmap() {
		BitmapFactory.Options opts = new BitmapFactory.Options();

		// Turn off density scaling of the digit bitmap where the field exists
		try {
			BitmapFactory.Options.class.getField("inScaled").setBoolean(opts, false);
		} catch (Throwable t) {
			// Without the field, the bitmap is decoded with density scaling and the marker scan
			// still runs on the scaled pixels.
			Log.w("Odometer", "Expected field BitmapFactory.Options.inScaled" + " for Android SDK " + Build.VERSION.SDK, t);
		}
		digitsBitmap = BitmapFactory.decodeResource(appContext.getResources(),
				R.drawable.odometer_numbers,opts);

		// In order to abstract away any fixed digit size, we compute
		// the bounding rectangle of each digit.
		int bitmapWidth = digitsBitmap.getWidth();
		int bitmapHeight = digitsBitmap.getHeight();

		// first, find bounding rectangles of each digit (black runs
		// in the top row of the bitmap).
		digitWidth = -1;
		int line[] = new int[bitmapWidth];
		digitsBitmap.getPixels(line, 0, bitmapWidth, 0, 0, bitmapWidth, 1);
		int backgroundColor = line[0];
		ArrayList<Integer> dig_starts = new ArrayList<Integer>(10);
		int col, width;
		for (col=1, width=0; col<line.length; ++col) {
			if (line[col]==Color.BLACK ) {
				if (width==0) {
					dig_starts.add(col); // new digit starts
				}
				width++;
			} else if (width>0) {
				// The widest run wins. For example, black at columns 3-7 and 10-13 gives starts
				// [3, 10] and digitWidth 5.
				if (digitWidth==-1) {
					digitWidth = width;
				} else if (digitWidth!=width) {
					digitWidth = Math.max(digitWidth, width);
				}
				width = 0;
			}
		}
		if (dig_starts.size() != 10) {
			Log.w("Odometer", "Invalid number of digits: " + dig_starts.size() +
					" (expected 10)");
		}

		int row, height;
		digitHeight = -1;
		int[] column = new int[bitmapHeight];
		digitsBitmap.getPixels(column,0,1,0,0,1,bitmapHeight);
		
		// Second, once we know the number of different columns of digits images
		//we gather rows of digits.
		ArrayList<Integer> rowStartPositions = new ArrayList<Integer>(10);
		
		for(row = 1, height = 0; row < column.length; ++row) {
			if (column[row] == Color.BLACK ) {
				if (height == 0) {
					rowStartPositions.add(row);// new row of digits starts
				}
				height++;
			} else if (height > 0) {
				if (digitHeight == -1) {
					digitHeight = height;
				} else if (digitHeight != height) {
					Log.w("Odometer","mismatching digit_heights: " + digitHeight +
							" and " + height + "; Using larger value");
					digitHeight = Math.max(digitHeight, height);
				}
				height = 0;
			}
		}

		//Check if the bitmap is not correct matrix of digits
		if (dig_starts.size() != 10 || rowStartPositions.size() < 1) {
			String logMessage = "Invalid Odometer bitmap.  Expected one or more rows of 10 "
				                + "digits; found " + rowStartPositions.size() + " rows of "
			                    + dig_starts.size() + " digits.";
			IllegalArgumentException e = new IllegalArgumentException(logMessage);
			Log.e("Odometer", logMessage);
			throw e;
		}
			
		// Create a digit rows and columns matrix
		digitRects = new Rect[dig_starts.size() * rowStartPositions.size()];
		int matrixIndex = 0;
        for (int i = 0; i < rowStartPositions.size(); i++)
        {
            matrixIndex = dig_starts.size() * i;
            for (int j = 0; j < dig_starts.size(); j++)
            {
                int x = dig_starts.get(j);
                int y = rowStartPositions.get(i);
                digitRects[matrixIndex + j] = new Rect(x, y, x + Odometer.digitWidth,
                                                       y + Odometer.digitHeight);
            }
        }
	}

	public long getValue() {
		return value;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// An overlay replaces both the digits and the check mark.
		if (overlay != null) {
			
			overlay.setBounds(0, 0, getWidth(), getHeight());
			overlay.draw(canvas);
		} else {
			// draw a picture for each digit
			float xleft = (float)getPaddingLeft();
			float ytop = (float)getPaddingTop();
			float xright = (float)(getWidth() - getPaddingRight());
			float ybottom = (float)(getHeight() - getPaddingBottom());

            for (int i = 0; i < digitCount; i++) {
                RectF to = null;
                // A digit character picks its rect from the first row. '#' picks a random rect
                // from any row.
                int location = (int)(displayText.charAt(i) - '0');
                // Each digit gets the remaining width divided by the remaining digits. For
                // example, a width of 100 with no padding and 4 digits gives 25 each.
                float block = (float)(xright - xleft) / (float)(digitCount - i);
                if ('#' == displayText.charAt(i)) location = random.nextInt(digitRects.length);
                to = new RectF(xleft, ytop, xleft + block, ybottom);

                xleft = xleft + block;
                canvas.drawBitmap(digitsBitmap, digitRects[location], to, null);
            }

            int width = getWidth();
            int height = getHeight();
            if (checked && (checkDrawable != null)) {
                int drawableWidth = checkDrawable.getIntrinsicWidth();
                int drawableHeight = checkDrawable.getIntrinsicHeight();

                int left = (width - drawableWidth) / 2;
                int top = (height - drawableHeight) / 2;
                checkDrawable.setBounds(left, top,
                        left + drawableWidth, top + drawableHeight);
                checkDrawable.draw(canvas);
            }
		}

	}

    public void setChecked(boolean checked) {
        if (checked) {
            // The check drawable is loaded once and shared by all instances.
            if (checkDrawable == null) {
                checkDrawable = getResources().getDrawable(R.drawable.check);
            }
        }
        this.checked = checked;
        invalidate();
    }
	
	public void setOverlay(Drawable overlay) {
		this.overlay = overlay;
		invalidate();
	}


	// Animates the Odometer towards a new value
	protected class AnimationManager implements Runnable {
		/**
		 * For example, 3 digits gives 23 frames.
		 */
		final int totalFrames = digitCount*5+8;
		final String fromText, toText;
		long startTime = -1;
		boolean finished = false;
		
		AnimationManager(String oldValueText, String newValueText) {
			this.fromText = oldValueText;
			this.toText = newValueText;
		}
		
		@Override
		public void run() {
			if (startTime == -1) {
				startTime = System.currentTimeMillis();
			}
			// Frames are counted in 50 ms steps, that is 1000/20.
			int relTime = (int)((System.currentTimeMillis()-startTime)/(1000/20));
			// Only the most recently started animation updates the display.
			if (animation == this) {
                if (relTime >= (totalFrames + digitCount)) {
                    displayText = toText;
                } else {
                    displayText = toText;
                }
				postInvalidate();
			}
		}
	} // end class AnimationManager

	
	
	/**
	 * Creates the Odometer's click sound playback.
	 * 
	 * @param soundManager
	 *            The sound manager used to create a click sound playback.
	 */
	public void setClickSound(SoundManager soundManager) {
		clickSound = soundManager.createPlayback(R.raw.click,
				4,
				false);
	}
	
	// Set a new value, possibly animating to that value.
	// Display a negative-magnitude value as zero
	public void setValue(long newValue) {
		// value keeps a negative number even though zero is displayed.
		long oldValue = value;
		StringBuilder s; // build fixed-length string from value
		value = newValue;
		s = new StringBuilder(Long.toString(newValue));
		if (newValue<0) {
			Logging.logWarning("Odometer: Illegal value "+newValue+". Displaying zero.");
			s = new StringBuilder("0");
		}
		// Short values are left-padded, so 42 in 4 digits shows "0042". Values too long for the
		// display show all nines, so 12345 in 4 digits shows "9999".
		int extraDigits = digitCount - s.length();
		if (extraDigits>0) {
			// pad left with zeros if necessary
			StringBuilder extraZeros = new StringBuilder();
			for (int i=0; i<extraDigits; ++i) { extraZeros.append('0'); }
			s  = extraZeros.append(s);
			
		} else if (extraDigits<0) {
			// don't show first few digits of value if (numdigits of value)
            // > digitCount jump straight to a solid field of 9's.
			s = new StringBuilder(maxValueText);
		}
		
		// Animation runs only when enabled and the value increased. displayText is set to the new
		// text before the animation is posted.
		if ((!animateEnabled) || (newValue<=oldValue)) {
			// no animation
			displayText = s.toString();
			invalidate();
		} else {
			// Start animation to new value
			String oldValueString = displayText;
			String newValueString = s.toString();
			displayText = newValueString;
			animation = new AnimationManager(oldValueString, newValueString);
			handler.postRunnable(animation);
		}
	}

	/**
	 * @return A friendly string describing the specified attributes of an {@link AttributeSet}. Not intended for
	 *         direct use from outside of exception handling code.
	 */
	private static String describeAttributes(final AttributeSet attrs) {
		// Returns an empty string when there is no android:id, so the message then carries no view
		// identifier.
		final String androidIdAttrValue = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "id");

		if (androidIdAttrValue != null) {
			return "(android:id=\"" + androidIdAttrValue + "\")";
		} else {
			return "";
		}
	}
}
