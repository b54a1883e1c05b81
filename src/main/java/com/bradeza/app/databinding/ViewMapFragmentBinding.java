/*
 * Binds the view_map_fragment layout, whose root is itself a FragmentContainerView, so rootView
 * and mapContainer point at the same view. inflate builds the layout detached and adds it to the
 * parent by hand when asked. bind checks for null and casts the root, so a layout with a different
 * root type throws ClassCastException.
 */
package com.bradeza.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.bradeza.app.R;

public final class ViewMapFragmentBinding implements ViewBinding {
  @NonNull
  private final FragmentContainerView rootView;

  @NonNull
  public final FragmentContainerView mapContainer;

  private ViewMapFragmentBinding(@NonNull FragmentContainerView rootView,
      @NonNull FragmentContainerView mapContainer) {
    this.rootView = rootView;
    this.mapContainer = mapContainer;
  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMapFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_map_fragment, parent, false);
    // Inflating with false and adding afterwards makes the method bind the inflated root, not the
    // parent. When attachToParent is true, parent must be non-null or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMapFragmentBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    FragmentContainerView mapContainer = (FragmentContainerView) rootView;

    return new ViewMapFragmentBinding((FragmentContainerView) rootView, mapContainer);
  }
}
