/*
 * Plain LinearLayout subclass, inflatable from layout XML through its attribute-set constructor,
 * adding no behaviour.
 */
package com.bradeza.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RedemptionDialogView extends LinearLayout {
  public RedemptionDialogView(Context context, AttributeSet atts) {
    super(context, atts);
  }
}
