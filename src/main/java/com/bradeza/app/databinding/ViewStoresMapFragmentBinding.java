/*
 * Implements ViewBinding with a RelativeLayout root, which getRoot hands back exactly as stored in
 * rootView.
 */
package com.bradeza.app.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewStoresMapFragmentBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
