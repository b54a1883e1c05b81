/*
 * Image view that scales its drawable to the view's width and pins it to the top-left, so any part
 * taller than the view is cut off at the bottom. setFrame recomputes the matrix on each frame
 * change, before the frame is applied.
 */
package com.bradeza.app.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class TopCropImageView extends AppCompatImageView {
  public TopCropImageView (Context context) {
    super(context);
    setScaleType(ScaleType.MATRIX);
  }

  public TopCropImageView (Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    setScaleType(ScaleType.MATRIX);
  }

  public TopCropImageView (Context context, AttributeSet attributeSet, int defaultStyle) {
    super(context, attributeSet, defaultStyle);
    setScaleType(ScaleType.MATRIX);
  }

  @Override
  protected boolean setFrame (int l, int t, int r, int b) {
    if (getDrawable() != null) {
      Matrix matrix = getImageMatrix();
      // A 540px-wide drawable in a 1080px-wide view gives scale 2.0, used on both axes to keep the
      // aspect ratio.
      float scaleFactor = (float)(r - l) / getDrawable().getIntrinsicWidth();
      matrix.setScale(scaleFactor, scaleFactor, 0, 0);
      setImageMatrix(matrix);
      invalidate();
    }
    return super.setFrame(l, t, r, b);
  }
}
