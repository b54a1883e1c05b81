/*
 * TextView that can draw a thin two-tone horizontal rule through its middle and, when checked, a
 * centred check mark over dimmed text. setChecked swaps the text colour and remembers the earlier
 * colours so that unchecking restores them. onDraw paints the rule and the check mark on top of
 * the normal text.
 */
package com.bradeza.app.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bradeza.app.R;

public class PointDisplayView extends TextView {

  public static final int LINE_LIGHT_COLOR = Color.argb(0xC0, 0xff, 0xff, 0xff);
  public static final int LINE_SHADOW_COLOR = Color.argb(0x40, 0x00, 0x00, 0x00);
  public static final int GREEN_COLOR = Color.argb(0xff, 0x00, 0xff, 0x00);
  public static final int CHECKED_TEXT_COLOR = Color.argb(0x7f, 0x00, 0x00, 0x00);

  /**
   * Shared by all instances and loaded lazily by the first setChecked(true).
   */
  protected static Drawable checkDrawable = null;
  protected boolean lineShown = true;
  protected boolean checked = false;
  /**
   * Saved on the change from unchecked to checked and put back when unchecking.
   */
  private ColorStateList uncheckedTextColors = null;
  private static final Paint lightPaint = new Paint();
  private static final Paint shadowPaint = new Paint();

  static {
    lightPaint.setColor(LINE_LIGHT_COLOR);
    shadowPaint.setColor(LINE_SHADOW_COLOR);
  }

  public PointDisplayView(Context context, AttributeSet attrs) {
    super(context, attrs);
  
    setChecked(false);
  }

  public PointDisplayView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  
    setChecked(false);
  }

  public final void setChecked(boolean _checked) {
    if (_checked) {
      if (checkDrawable == null) {
        checkDrawable = getResources().getDrawable(R.drawable.white_check);
      
      }
      // Saved only on a real change, so calling setChecked(true) twice keeps the original colours
      // instead of the dimmed one.
      if (!checked) {
        uncheckedTextColors = getTextColors();
      }
      setTextColor(CHECKED_TEXT_COLOR);
    } else if (checked && uncheckedTextColors != null) {
      setTextColor(uncheckedTextColors);
    } else {
      // With no saved colours, the colour for the current drawable state replaces any colour state
      // list.
      setTextColor(getCurrentTextColor()); 
    }
    checked = _checked;
    invalidate();
  }
  
  public final void showLine() {
    lineShown = true;
    invalidate();
  }
  
  
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    int width = getWidth();
    int height = getHeight();
    if(lineShown) {    
      int line_y = height / 2;
  
      // The shadow row is drawn at the middle and the light row one pixel below it; e.g. a height
      // of 40 draws at y 20 and 21, each inset 1 px from both edges.
      canvas.drawLine(1, line_y, width - 1, line_y, shadowPaint);
      canvas.drawLine(1, line_y + 1, width - 1, line_y + 1, lightPaint);
    }
    if (checked && checkDrawable != null) {
      int drawable_width = checkDrawable.getIntrinsicWidth();
      int drawable_height = checkDrawable.getIntrinsicHeight();
      // Centres the drawable at its intrinsic size; e.g. a view width of 100 and a drawable width
      // of 24 give left 38. A drawable larger than the view gets a negative offset and overflows
      // evenly on both sides.
      int drawable_left = (width - drawable_width) / 2;
      int drawable_top = (height - drawable_height) / 2;

      checkDrawable.setBounds(drawable_left, drawable_top, 
          drawable_left + drawable_width, drawable_top + drawable_height);
      checkDrawable.draw(canvas);
    }
  }
}
