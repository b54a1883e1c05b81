/*
 * Shows one line of text in a single child TextView, centered when it fits and scrolled sideways
 * in an endless loop when it is wider than the view. onMeasure measures the text at its natural
 * width, sizes the view from it and then calls updateMarquee, which compares the two widths to
 * pick scrolling or centering. onLayout makes the same comparison to size the child.
 */
package com.bradeza.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bradeza.app.R;

public class TickerView extends FrameLayout {
  private TextView textView;
   
  public TickerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    
    textView = new TextView(context);
    textView.setTextColor(getResources().getColor(R.color.checkpoints_darkblue_text));
    textView.setMaxLines(1);
    textView.setSingleLine(true);
    
    super.addView(textView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    
    if (this.isInEditMode()) {
      this.textView.setText(TickerView.class.getName());
    }
  }
  
  // Scroll the text when it is wider than the view, otherwise center it
  public void updateMarquee() {
    int measuredWidth = this.getMeasuredWidth();
    int textMeasuredWidth = this.textView.getMeasuredWidth();
    
    // The text moves from 0 to the negative overflow, so it slides left until its right edge meets
    // the view's right edge; a 500px text in a 300px view moves from 0 to -200 (RELATIVE_TO_PARENT
    // with 0.0 is still 0).
    if (textMeasuredWidth > measuredWidth) {
      TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.ABSOLUTE,
          measuredWidth - textMeasuredWidth, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
      // Each loop jumps back to the start position rather than reversing.
      anim.setRepeatMode(Animation.RESTART);
      anim.setRepeatCount(Animation.INFINITE);
      anim.setFillEnabled(true);
      anim.setFillBefore(true);
      anim.setFillAfter(true);
      anim.setInterpolator(new LinearInterpolator());
      this.textView.setAnimation(anim);
      float xdpi = getResources().getDisplayMetrics().xdpi;
      float seconds = 4.0f;
      // Duration is about four seconds per inch of text: 800px at 400 dpi is 2 inches, so 8000 ms.
      long duration = (long) ((textMeasuredWidth) / (xdpi) * seconds * 1000);
      this.textView.getAnimation().setDuration(duration);
      
      this.textView.setGravity(Gravity.LEFT);
    } else {
      // Clearing the animation stops a scroll left over from an earlier, longer text.
      this.textView.setAnimation(null);
      
      // Centering works because onLayout gives the child the full container width in this case.
      this.textView.setGravity(Gravity.CENTER);
    }
  }
  
  /**
   * @see android.widget.FrameLayout#onLayout(boolean, int, int, int, int)
   */
  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    // fill the container with the text
    int containerWidth = this.getMeasuredWidth();
    int textWidth = this.textView.getMeasuredWidth();
    
    int paddingTop = this.getPaddingTop();
    
    int rightValue;
    if (containerWidth <= textWidth) {
      // our text will scroll off the end, so let it be
      rightValue = textWidth;
    } else {
      // our text will be centered
      rightValue = containerWidth;
    }
    
    int paddingBottom = this.getPaddingBottom();
    int bottomValue = bottom - top - paddingBottom;
    
    // The left edge is always 0 and left padding is not applied. An overflowing child extends past
    // the view's right edge, and the animation brings the rest into sight.
    this.textView.layout(0, paddingTop, rightValue, bottomValue);
  }
  
  /**
   * @see android.widget.FrameLayout#onMeasure(int, int)
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // An unspecified width makes the child report its full one-line width, which the overflow
    // checks need.
    this.textView.measure(MeasureSpec.UNSPECIFIED, heightMeasureSpec);
    
    int desiredWidth = this.getPaddingLeft() + this.textView.getMeasuredWidth() + this.getPaddingRight();
    int desiredHeight = this.getPaddingTop() + this.textView.getMeasuredHeight() + this.getPaddingBottom();
    
    int width = FrameLayout.resolveSize(desiredWidth, widthMeasureSpec);
    int height = FrameLayout.resolveSize(desiredHeight, heightMeasureSpec);
    
    setMeasuredDimension(width, height);
    
    // Runs on every measure pass, so a new text or a new width decides scrolling again.
    updateMarquee();
  }
  
  public void setText(CharSequence cs) {
    this.textView.setText(cs);
  }
  
  public void setText(int textID) {
    this.textView.setText(textID);
  }
}
