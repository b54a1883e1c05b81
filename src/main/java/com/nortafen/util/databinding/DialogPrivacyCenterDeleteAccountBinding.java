/*
 * Holds a single private ConstraintLayout that getRoot returns for ViewBinding; it declares no
 * child views, constructor, bind or inflate methods.
 */
package com.nortafen.util.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class DialogPrivacyCenterDeleteAccountBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

}
