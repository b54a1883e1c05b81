/*
 * Implements ViewBinding with a LinearLayout root, which getRoot returns exactly as stored in
 * rootView.
 */
package com.bradeza.app.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentWebviewBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
