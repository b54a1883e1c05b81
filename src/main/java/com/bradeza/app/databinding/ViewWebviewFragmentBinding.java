/*
 * Binds the view_webview_fragment layout, where the root FragmentContainerView doubles as
 * webviewContainer, so both fields name one view. inflate always inflates detached and then adds
 * the view to the parent itself when asked. bind throws NullPointerException for a null view and
 * casts the root to FragmentContainerView.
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

public final class ViewWebviewFragmentBinding implements ViewBinding {
  @NonNull
  private final FragmentContainerView rootView;

  @NonNull
  public final FragmentContainerView webviewContainer;

  private ViewWebviewFragmentBinding(@NonNull FragmentContainerView rootView,
      @NonNull FragmentContainerView webviewContainer) {
    this.rootView = rootView;
    this.webviewContainer = webviewContainer;
  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWebviewFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_webview_fragment, parent, false);
    // Attaching by hand keeps root as the inflated view rather than the parent that inflate would
    // return; parent must not be null here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWebviewFragmentBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    FragmentContainerView webviewContainer = (FragmentContainerView) rootView;

    return new ViewWebviewFragmentBinding((FragmentContainerView) rootView, webviewContainer);
  }
}
