/*
 * Renders a water-fill gauge. onDraw clips to a centred circle when the shape is CIRCLE, then
 * calls drawWave twice: first in the behind colour, then in the front colour painted over it.
 * drawWave turns the ratios into pixels from the current view size, so the same values fit any
 * layout. The constructor seeds the state from XML attributes, and each setter replaces one field
 * and invalidates, so an animator can change a ratio every frame. Both waves reuse the same Path
 * and Paint, so each wave is built and painted before the next begins.
 */
package com.nortafen.util.tools;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.nortafen.util.R;

/**
 * Draws two sine waves, a behind wave and a front wave, filling the view from the water level
 * down, clipped to a circle or a square. WaveHelper animates it through the waveShiftRatio,
 * waterLevelRatio and amplitudeRatio properties; every ratio is a fraction of the view size.
 */
public class WaveView extends View {
  public enum ShapeType { CIRCLE, SQUARE }

  /**
   * Horizontal gap in pixels between sampled wave points; a smaller step gives a smoother curve
   * with more path segments.
   */
  private static final int STEP_PX = 4;

  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  /**
   * Shared by both drawWave calls and reset at the start of each, so one wave's outline is
   * complete before it is painted.
   */
  private final Path path = new Path();
  /**
   * Rebuilt from the current size on every circle draw, so a resize needs no extra bookkeeping.
   */
  private final Path clip = new Path();

  private float amplitudeRatio;
  private float waveLengthRatio;
  private float waterLevelRatio;
  private float waveShiftRatio;
  private int behindWaveColor;
  private int frontWaveColor;
  private boolean showWave;
  private ShapeType shapeType;

  public WaveView(Context context) {
    this(context, null);
  }

  public WaveView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WaveView, defStyleAttr, 0);
    amplitudeRatio = a.getFloat(R.styleable.WaveView_amplitudeRatio, 0.05f);
    waveLengthRatio = a.getFloat(R.styleable.WaveView_waveLengthRatio, 1f);
    waterLevelRatio = a.getFloat(R.styleable.WaveView_waveWaterLevel, 0.5f);
    waveShiftRatio = a.getFloat(R.styleable.WaveView_waveShiftRatio, 0f);
    behindWaveColor = a.getColor(R.styleable.WaveView_behindWaveColor, 0x28FFFFFF);
    frontWaveColor = a.getColor(R.styleable.WaveView_frontWaveColor, 0x3CFFFFFF);
    showWave = a.getBoolean(R.styleable.WaveView_showWave, false);
    // Only the value 1 picks SQUARE; 0, an unset attribute or any other number gives CIRCLE.
    shapeType = a.getInt(R.styleable.WaveView_waveShapeLib, 0) == 1 ? ShapeType.SQUARE : ShapeType.CIRCLE;
    // The TypedArray goes back to its pool here and must not be read after this line.
    a.recycle();
  }

  public float getAmplitudeRatio() {
    return amplitudeRatio;
  }

  public void setAmplitudeRatio(float amplitudeRatio) {
    this.amplitudeRatio = amplitudeRatio;
    invalidate();
  }

  public float getWaterLevelRatio() {
    return waterLevelRatio;
  }

  public void setWaterLevelRatio(float waterLevelRatio) {
    this.waterLevelRatio = waterLevelRatio;
    invalidate();
  }

  public float getWaveShiftRatio() {
    return waveShiftRatio;
  }

  public void setWaveShiftRatio(float waveShiftRatio) {
    this.waveShiftRatio = waveShiftRatio;
    invalidate();
  }

  public boolean isShowWave() {
    return showWave;
  }

  public void setShowWave(boolean showWave) {
    this.showWave = showWave;
    invalidate();
  }

  public ShapeType getShapeType() {
    return shapeType;
  }

  public void setShapeType(ShapeType shapeType) {
    this.shapeType = shapeType;
    invalidate();
  }

  public void setWaveColor(int behindWaveColor, int frontWaveColor) {
    this.behindWaveColor = behindWaveColor;
    this.frontWaveColor = frontWaveColor;
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    int width = getWidth();
    int height = getHeight();
    // Returning on a zero size also skips the sampling below, where a zero width would give an
    // infinite frequency.
    if (!showWave || width == 0 || height == 0) {
      return;
    }
    // Saved so restore removes the circle clip before anything else is drawn on this canvas;
    // SQUARE adds no clip, so the waves fill the whole view rectangle.
    canvas.save();
    if (shapeType == ShapeType.CIRCLE) {
      clip.reset();
      clip.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
      canvas.clipPath(clip);
    }
    // The behind wave runs a quarter wave length ahead of the front one.
    drawWave(canvas, behindWaveColor, waveShiftRatio + 0.25f, width, height);
    drawWave(canvas, frontWaveColor, waveShiftRatio, width, height);
    canvas.restore();
  }

  private void drawWave(Canvas canvas, int color, float shift, int width, int height) {
    // With height 200 and a level of 0.5, the mean water line sits at y 100; level 1 puts it at
    // the top and 0 at the bottom.
    float waterTop = height * (1f - waterLevelRatio);
    // Amplitude scales with height, not width: 0.05 of 200 gives crests 10 px above and below the
    // line.
    float amplitude = height * amplitudeRatio;
    // One sine period spans width × waveLengthRatio pixels; with ratio 1 and width 400, the wave
    // repeats once across the view.
    double angularFrequency = 2 * Math.PI / (width * waveLengthRatio);
    path.reset();
    // Starting at the bottom-left corner makes the closed path enclose everything below the curve.
    path.moveTo(0, height);
    // The bound runs one step past the right edge, so the curve reaches it when the width is not a
    // multiple of 4: width 401 ends at x 404.
    for (int x = 0; x <= width + STEP_PX; x += STEP_PX) {
      // The shift adds 2π per unit, so 0.25 moves the wave a quarter period and 1 gives back the
      // starting curve, which lets a 0-to-1 animation loop.
      path.lineTo(x, waterTop + amplitude * (float) Math.sin(angularFrequency * x + 2 * Math.PI * shift));
    }
    // Dropping to the bottom beyond the right edge and then closing back to the start seals the
    // filled region.
    path.lineTo(width + STEP_PX, height);
    path.close();
    paint.setColor(color);
    canvas.drawPath(path, paint);
  }
}
