/*
 * Implements ViewBinding with a ConstraintLayout root, which getRoot returns exactly as held in
 * the rootView field.
 */
package com.bradeza.app.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ViewGoogleButtonBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
