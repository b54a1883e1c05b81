/*
 * Shade that inflates the tutorial points layout and fills its points and message text views from
 * the values given to the constructor.
 */
package com.bradeza.app.ui;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.bradeza.app.R;

public class TutorialShade extends ShadeController {
  private View shadeView = null;
  private int points = 0;
  private String message = "";

  public TutorialShade(int points, String message) {
    super(false);
    this.points = points;
    this.message = message;
  }

  @Override
  public View createView(Activity activity) {
    // The layout is inflated with no parent, kept in shadeView and returned to the caller.
    this.shadeView = activity.getLayoutInflater().inflate(R.layout.tutorial_points_shade, null);
    
    // Populate the dynamic fields
    ((TextView) this.shadeView.findViewById(R.id.win_points)).setText(String.valueOf(this.points));
    ((TextView) this.shadeView.findViewById(R.id.win_message)).setText(this.message);

    return this.shadeView;
  }
}
