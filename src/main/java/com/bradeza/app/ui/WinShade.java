/*
 * Shade that inflates the win layout and shows the points and the two messages given to the
 * constructor. It also shows or hides a check-in message line. The check-in flag is read only in
 * createView, so setCheckedIn must be called before the view is created to have any effect.
 */
package com.bradeza.app.ui;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.bradeza.app.R;

public class WinShade extends ShadeController {
  public enum Layout {
    EARNED_TALL,
    REGISTER_TALL,
    REGISTER_WITH_BONUS_TALL,
    SUBMIT_TIP_SHORT,
    CHECKIN_SHORT,
    BONUS_TALL
  }
  
  private View shadeView = null;
  private int points = 0;
  private int extra = 0;
  private String topMessage = "";
  private String bottomMessage = "";
  boolean checkedIn = false;
  private String checkedInMessage = null;
  private TextView checkedInMessageView;

  public WinShade(int points, String topMessage, String bottomMessage, int extra) {
    super(false);
    this.points = points;
    this.topMessage = topMessage;
    this.bottomMessage = bottomMessage;
  }

  @Override
  public View createView(Activity activity) {
    this.shadeView = activity.getLayoutInflater().inflate(R.layout.win_shade, null);
    
    // Populate the dynamic fields
    ((TextView) this.shadeView.findViewById(R.id.win_shade_points)).setText(String.valueOf(this.points));
    ((TextView) this.shadeView.findViewById(R.id.win_shade_top_message)).setText(this.topMessage);
    ((TextView) this.shadeView.findViewById(R.id.win_shade_bottom_message)).setText(this.bottomMessage);
    checkedInMessageView = (TextView)this.shadeView.findViewById(R.id.win_shade_checked_in_message);

    // When checked in, the line is shown, and its text is replaced only if checkedInMessage is
    // set; otherwise the text from the layout stays.
    if (checkedIn) {
      checkedInMessageView.setVisibility(View.VISIBLE);
      if (checkedInMessage != null)
        checkedInMessageView.setText(checkedInMessage);
    } else {
      checkedInMessageView.setVisibility(View.GONE);
    }
    
    return this.shadeView;
  }
  
  // enables the visibility of the check-in message
  public void setCheckedIn(Boolean checkedIn){
    this.checkedIn = checkedIn;
  }
}
