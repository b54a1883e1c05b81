package com.bradeza.app.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.bradeza.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Draws a non-negative integer by copying digit glyphs out of a sprite bitmap. Each glyph's
 * rectangle is found from runs of black marker pixels along the bitmap's edges.
 */
public class GlowingNumbers extends View {

	private enum ScanState {
		INITIAL,
		READ_BLACK,
		READ_NON_BLACK
	}

	private int value = 0;
	private Bitmap onBitmap;
	private Bitmap offBitmap;
	private Map<Integer, GlowingNumber> digitMap;

	public GlowingNumbers(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.GlowingNumbers);

		// An attribute id of -1 means the attribute is absent, and the view cannot work without
		// it.
		int aOnBitmap = a.getResourceId(2, -1);
		if (aOnBitmap == -1) {
			throw new IllegalArgumentException(
					"GlowingNumbers attribute 'glowingNumbers_digitsOnBitmap' drawable not found");
		}

		int aOffBitmap = a.getResourceId(1, -1);
		if (aOffBitmap == -1) {
			throw new IllegalArgumentException(
					"GlowingNumbers attribute 'glowingNumbers_digitsOff' drawable not found");
		}

		// This count must be positive. It is how many glyphs the edge scans must yield, and digit
		// keys run from 0 to count - 1.
		int aDigitsInAlphabet = a.getInteger(0, -1);
		if (aDigitsInAlphabet <= 0) {
			throw new IllegalArgumentException(
					"GlowingNumbers attribute 'glowingNumbers_digitsInAlphabet' integer invalid");
		}

		// A negative value is rejected because drawing maps every character of the decimal string
		// to a digit key, and '-' has no key.
		this.value = a.getInteger(3, -1);
		a.recycle();
		if (this.value < 0) {
			throw new IllegalArgumentException(
					"GlowingNumbers attribute 'glowingNumbers_value' integer invalid");
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		// Turning off density scaling keeps the bitmap at its stored pixel size. Marker positions
		// found by the scan then match source pixels on every screen density.
		options.inScaled = false;

		this.onBitmap = BitmapFactory
				.decodeResource(this.getResources(), aOnBitmap, options);

		if (this.onBitmap == null) {
			throw new RuntimeException(
					"Error decoding drawable 'glowingNumbers_digitsOnBitmap'");
		}

		this.offBitmap = BitmapFactory.decodeResource(this.getResources(),
				aOffBitmap, options);

		if (this.offBitmap == null) {
			throw new RuntimeException(
					"Error decoding drawable 'glowingNumbers_digitsOffBitmap'");
		}

		this.buildDigitMap(aDigitsInAlphabet);
	}

	/**
	 * Scans the black markers on the bitmap edges in order to find number
	 * boundaries, width, height and offsets
	 * 
	 * @param aDigitsInAlphabet number of digits expected in the bitmap
	 */
	private void buildDigitMap(int aDigitsInAlphabet) {
		this.digitMap = new HashMap<Integer, GlowingNumber>();

		int[] bottomMargin = new int[this.onBitmap.getWidth()];
		int[] topMargin = new int[this.onBitmap.getWidth()];
		int[] leftMargin = new int[this.onBitmap.getHeight()];
		int[] rightMargin = new int[this.onBitmap.getHeight()];

		// bottomMargin receives pixel row 0 and topMargin the last row. leftMargin receives column
		// 0 and rightMargin the last column.
		this.onBitmap.getPixels(bottomMargin, 0, this.onBitmap.getWidth(), 0,
				0, this.onBitmap.getWidth(), 1);
		this.onBitmap.getPixels(topMargin, 0, this.onBitmap.getWidth(), 0,
				this.onBitmap.getHeight() - 1, this.onBitmap.getWidth(), 1);
		this.onBitmap.getPixels(leftMargin, 0, 1, 0, 0, 1,
				this.onBitmap.getHeight());
		this.onBitmap.getPixels(rightMargin, 0, 1,
				this.onBitmap.getWidth() - 1, 0, 1, this.onBitmap.getHeight());

		List<Integer> bottomNumberLeftOffsets = new ArrayList<Integer>(
				aDigitsInAlphabet);
		List<Integer> bottomNumberWidth = new ArrayList<Integer>(
				aDigitsInAlphabet);
		List<Integer> topNumberLeftOffsets = new ArrayList<Integer>(
				aDigitsInAlphabet);
		List<Integer> topNumberWidth = new ArrayList<Integer>(aDigitsInAlphabet);

		ScanState state = ScanState.INITIAL;
		boolean foundUpper = false;

		// scan the first pixel row from left to right
		int bottomNumberWidthAccumulator = 0;

		// Index 0 is never read. A run of exact opaque black (Color.BLACK) is recorded only when a
		// non-black pixel follows it, so a run reaching the last pixel is dropped. For example,
		// black at x 3..7 and non-black at 8 adds 5 (the run length) to bottomNumberLeftOffsets
		// and 3 (the run start) to bottomNumberWidth.
		for (int i = 1; i < bottomMargin.length; i++) {
			ScanState nextState;
			if (bottomMargin[i] == Color.BLACK) {
				// upper, but we may still not have found the first black section
				foundUpper = true;
				nextState = ScanState.READ_BLACK;
			} else if (bottomMargin[i] != Color.BLACK && foundUpper == false) {
				// the image border may not be black, this is to ignore it
				nextState = ScanState.INITIAL;
			} else {
				nextState = ScanState.READ_NON_BLACK;
			}

			switch (nextState) {
			case READ_BLACK:
				bottomNumberWidthAccumulator++;
				foundUpper = true;
				break;
			case READ_NON_BLACK:
				// finalize
				bottomNumberLeftOffsets.add(bottomNumberWidthAccumulator);
				bottomNumberWidth.add(i - bottomNumberWidthAccumulator);
				bottomNumberWidthAccumulator = 0;

				// scan up and move on
				foundUpper = false;
				break;
			}

		}

		// scan the last pixel row from left to right
		foundUpper = false;
		state = ScanState.INITIAL;

		int topNumberWidthAccumulator = 0;

		// The same run scan on the last row, filling the top lists in the same way.
		for (int i = 1; i < topMargin.length; i++) {
			ScanState nextState;
			if (topMargin[i] == Color.BLACK) {
				// upper, but we may still not have found the first black
				// section
				foundUpper = true;
				nextState = ScanState.READ_BLACK;
			} else if (topMargin[i] != Color.BLACK && foundUpper == false) {
				// the image border may not be black, this is to ignore it
				nextState = ScanState.INITIAL;
			} else {
				nextState = ScanState.READ_NON_BLACK;
			}

			switch (nextState) {
			case READ_BLACK:
				topNumberWidthAccumulator++;
				foundUpper = true;
				break;
			case READ_NON_BLACK:
				// finalize
				topNumberLeftOffsets.add(topNumberWidthAccumulator);
				topNumberWidth.add(i - topNumberWidthAccumulator);
				topNumberWidthAccumulator = 0;

				// scan up and move on
				foundUpper = false;
				break;
			}
		}

		// scan the left pixel column; the last marker found is kept
		state = ScanState.INITIAL;
		foundUpper = false;

		int leftNumberHeightAccumulator = 0;
		int leftNumberHeight = 0;
		int leftNumberTopOffset = 0;

		// Each completed run overwrites the previous one, so only the last run on the column
		// survives. For example, black at y 2..41 and non-black at 42 gives a height of 40 and a
		// top offset of 2.
		for (int i = 1; i < leftMargin.length; i++) {
			ScanState nextState;
			if (leftMargin[i] == Color.BLACK) {
				// upper, but we may still not have found the first black
				// section
				foundUpper = true;
				nextState = ScanState.READ_BLACK;
			} else if (leftMargin[i] != Color.BLACK && foundUpper == false) {
				// the image border may not be black, this is to ignore it
				nextState = ScanState.INITIAL;
			} else {
				nextState = ScanState.READ_NON_BLACK;
			}

			switch (nextState) {
			case READ_BLACK:
				leftNumberHeightAccumulator++;
				foundUpper = true;
				break;
			case READ_NON_BLACK:
				// these are the same numbers since all of them should be in the
				// same position
				leftNumberTopOffset = i - leftNumberHeightAccumulator;
				leftNumberHeight = leftNumberHeightAccumulator;
				leftNumberHeightAccumulator = 0;

				// scan up and move on
				foundUpper = false;
				break;
			}
		}

		// scan the right pixel column; the last marker found is kept
		state = ScanState.INITIAL;
		foundUpper = false;

		int rightNumberHeightAccumulator = 0;
		int rightNumberHeight = 0;
		int rightNumberTopOffset = 0;

		// Same scan on the right column; again only its last run is kept.
		for (int i = 1; i < rightMargin.length; i++) {
			ScanState nextState;
			if (rightMargin[i] == Color.BLACK) {
				// upper, but we may still not have found the first black
				// section
				foundUpper = true;
				nextState = ScanState.READ_BLACK;
			} else if (rightMargin[i] != Color.BLACK && foundUpper == false) {
				// the image border may not be black, this is to ignore it
				nextState = ScanState.INITIAL;
			} else {
				nextState = ScanState.READ_NON_BLACK;
			}

			switch (nextState) {
			case READ_BLACK:
				rightNumberHeightAccumulator++;
				foundUpper = true;
				break;
			case READ_NON_BLACK:
				// these are the same numbers since all of them should be in the
				// same position
				rightNumberTopOffset = i - rightNumberHeightAccumulator;
				rightNumberHeight = rightNumberHeightAccumulator;
				rightNumberHeightAccumulator = 0;

				// scan up and move on
				foundUpper = false;
				break;
			}
		}

		// do some sanity checks
		if (bottomNumberWidth.size() != aDigitsInAlphabet
				&& topNumberWidth.size() != aDigitsInAlphabet) {
			throw new RuntimeException(String.format(
					"Expecting %d numbers in the bitmap", aDigitsInAlphabet));
		}

		// now we will assume that every number has the same rectangle
		for (int i = 0; i < aDigitsInAlphabet; i++) {
			int width = topNumberWidth.get(i);

			GlowingNumber number = new GlowingNumber(i, width,
					rightNumberTopOffset, bottomNumberWidth.get(i),
					leftNumberTopOffset,
					topNumberLeftOffsets.get(i),
					rightNumberHeight, bottomNumberLeftOffsets.get(i),
					leftNumberHeight);

			this.digitMap.put(i, number);
		}
	}

	public int getValue() {
		return this.value;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Subtracting '0' (48) turns each decimal character into its digit key, so 305 gives the
		// keys 3, 0 and 5.
		String valueStr = Integer.toString(this.value);

		int leftOffset = 0;

		for (int i = 0; i < valueStr.length(); i++) {
			int character = valueStr.charAt(i) - 48; // '0' -> 0, '9' -> 9
			GlowingNumber number = this.digitMap.get(character);
			Rect onRectangle = new Rect(number.getLeft(), number.getTop(), number.getLeft()
					+ number.getWidth(), number.getBottom());
			Rect onRectangleDest;
			if (i == 0) {
				// first character
				int charWidthWithoutBorder = number.getContentLeft()
						- number.getLeft();

				onRectangleDest = new Rect(leftOffset, 0, number.getWidth(),
						this.getHeight());
				leftOffset += charWidthWithoutBorder + leftOffset
						+ number.getContentWidth() + 5;
			} else if (i == valueStr.length() - 1) {
				// last character
				int charWidthWithoutBorder = number.getContentLeft()
						- number.getLeft();

				onRectangleDest = new Rect(leftOffset - charWidthWithoutBorder,
						0, leftOffset - charWidthWithoutBorder + number.getWidth(),
						this.getHeight());
			} else {
				// character between other characters
				int charWidthWithoutBorder = number.getContentLeft()
						- number.getLeft();

				onRectangleDest = new Rect(leftOffset - charWidthWithoutBorder,
						0, leftOffset - charWidthWithoutBorder + number.getWidth(),
						this.getHeight());

				leftOffset += number.getContentWidth();
				leftOffset += 5;
			}

			canvas.drawBitmap(this.onBitmap, onRectangle, onRectangleDest, null);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		String valueStr = Integer.toString(this.value);
		int width = 0;

		// The content widths of all digits are summed, and the border pixels around them are added
		// below.
		for (int i = 0; i < valueStr.length(); i++) {
			int character = valueStr.charAt(i) - 48; // '0' -> 0, '9' -> 9
			GlowingNumber number = this.digitMap.get(character);

			width += number.getContentWidth();
		}

		// Adjacent digits are separated by 5 px, so n digits add (n - 1) * 5; for 305 that is 10
		// px.
		width += (valueStr.length() - 1) * 5;

		GlowingNumber zeroNumber = this.digitMap.get(0);
		/* Pixel width, not character */
		int paddingFromWidth = zeroNumber.getContentLeft() - zeroNumber.getLeft();
		width += paddingFromWidth;

		/* take into account the last character */
		int character = valueStr.charAt(valueStr.length() - 1) - 48; // '0' -> 0, '9' -> 9
		GlowingNumber lastNumber = this.digitMap.get(character);
		/* Pixel width, not character */
		int paddingFromWidthLast = lastNumber.getContentLeft()
				- lastNumber.getLeft();

		// The trailing border of the last digit is its full width minus its leading border and its
		// content width.
		int paddingEndLast = lastNumber.getWidth() - paddingFromWidthLast
				- lastNumber.getContentWidth();

		width += paddingEndLast;

		// The height is digit 0's bottom, with every glyph assumed to share the same vertical
		// extent.
		this.setMeasuredDimension(width, zeroNumber.getBottom());
	}

	public void setValue(int value) {
		this.value = value;
		// The measured width depends on the number of digits.
		this.requestLayout();
		this.invalidate();
	}

	/**
	 * Builds the view from code, taking resource ids directly instead of styled attributes. It
	 * applies the same argument checks and bitmap decoding as the XML constructor.
	 */
	public GlowingNumbers(Context context, int aOnBitmap, int aOffBitmap,
			int aDigitsInAlphabet, int value) {
		super(context);

		if (aOnBitmap == -1) {
			throw new IllegalArgumentException(
					"GlowingNumbers attribute 'glowingNumbers_digitsOnBitmap' drawable not found");
		}

		if (aOffBitmap == -1) {
			throw new IllegalArgumentException(
					"GlowingNumbers attribute 'glowingNumbers_digitsOff' drawable not found");
		}

		if (aDigitsInAlphabet <= 0) {
			throw new IllegalArgumentException(
					"GlowingNumbers attribute 'glowingNumbers_digitsInAlphabet' integer invalid");
		}

		if (value < 0) {
			throw new IllegalArgumentException(
					"GlowingNumbers attribute 'glowingNumbers_value' integer invalid");
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;

		this.onBitmap = BitmapFactory
				.decodeResource(this.getResources(), aOnBitmap, options);

		if (this.onBitmap == null) {
			throw new RuntimeException(
					"Error decoding drawable 'glowingNumbers_digitsOnBitmap'");
		}

		this.offBitmap = BitmapFactory.decodeResource(this.getResources(),
				aOffBitmap, options);

		if (this.offBitmap == null) {
			throw new RuntimeException(
					"Error decoding drawable 'glowingNumbers_digitsOffBitmap'");
		}

		this.buildDigitMap(aDigitsInAlphabet);
	}

}
