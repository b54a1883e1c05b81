/*
 * Shows on a TextView the seconds left until a deadline, formatted with a pattern from the XML
 * attribute or setPattern. start sets the end time to now plus duration, and update redraws and
 * reposts itself through the Handler until nothing remains. It then calls the listener once. reset
 * and an unstarted timer show the full duration.
 */
package com.bradeza.app.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.bradeza.app.R;
import com.bradeza.util.StringUtil;

import java.util.IllegalFormatConversionException;

/**
 * This view acts as a custom text view that automatically updates its text content
 * to reflect time remaining to a deadline.
 */
public class CountDownTimer extends TextView {

  public interface Listener {
    public void onFinished(final CountDownTimer timer);
  }

  private Handler handler = new Handler();
  private long duration = 30000;
  private long interval = 1000;
  private long endTime = 0;
  private String pattern = "%1.0f";
  private boolean running = false;
  private Listener listener = null;

  private final Runnable tick = new Runnable() {
    public void run() {
      update();
    }
  };

  public CountDownTimer(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CountDownTimer);
    String pattern = a.getString(0);
    a.recycle();
    if(pattern != null) {
      this.pattern = pattern;
    }
    showRemaining(duration);
  }

  public void start() {
    running = true;
    endTime = System.currentTimeMillis() + duration;
    update();
  }

  public void reset() {
    running = false;
    endTime = 0;
    showRemaining(duration);
  }

  protected void update() {
    // An endTime of 0 means not started, so the full duration is shown.
    if(endTime > 0) {
      long time = System.currentTimeMillis();
      long remaining = endTime - time;
      showRemaining(remaining);
      handler.removeCallbacks(tick);
      if(remaining > 0) {
        // Aligns ticks to whole intervals: with 2750 ms left and a 1000 ms interval, the next tick
        // comes in 750 ms, at 2000 ms left.
        handler.postDelayed(tick, remaining % interval);
      }
      else {
        running = false;
        if(listener != null) {
          listener.onFinished(this);
        }
      }
    }
    else {
      showRemaining(duration);
    }
  }

  public long getDuration() {
    return duration;
  }

  /**
   * The display changes, but a running countdown keeps its endTime.
   */
  public void setDuration(long duration) {
    this.duration = duration;
    update();
  }

  public void setListener(final Listener listener) {
    this.listener = listener;
  }

  public void setPattern(final String pattern) {
    this.pattern = pattern;
    update();
  }

  protected void showRemaining(long remaining) {
    double seconds = ((double)remaining) / 1000.0;
    if(seconds < 0) {
      seconds = 0;
    }
    // A trial format checks the pattern: an IllegalFormatConversionException, for example from
    // "%d" with a double, reverts the pattern to "%1.0f". Other format exceptions propagate.
    // Example: 2750 ms with "%1.0f" shows "3".
    try {
      String.format(this.pattern, seconds);
    }
    catch(IllegalFormatConversionException e) {
      Log.w("CountDownTimer", "Illegal pattern " + StringUtil.quote(this.pattern), e);
      this.pattern = "%1.0f";
      String.format(this.pattern, seconds);
    }
    setText(String.format(this.pattern, seconds));
  }
}
