/*
 * Binds the view_message_center layout, whose root FragmentContainerView also serves as
 * messageCenterContainer, so both fields hold one view. inflate creates the view without attaching
 * it and adds it to the parent only when attachToParent is true. bind rejects null and casts the
 * root to FragmentContainerView.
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

public final class ViewMessageCenterBinding implements ViewBinding {
  @NonNull
  private final FragmentContainerView rootView;

  @NonNull
  public final FragmentContainerView messageCenterContainer;

  private ViewMessageCenterBinding(@NonNull FragmentContainerView rootView,
      @NonNull FragmentContainerView messageCenterContainer) {
    this.rootView = rootView;
    this.messageCenterContainer = messageCenterContainer;
  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMessageCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_message_center, parent, false);
    // Adding the view here rather than through inflate keeps root pointing at the inflated view; a
    // null parent with attachToParent true throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMessageCenterBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    FragmentContainerView messageCenterContainer = (FragmentContainerView) rootView;

    return new ViewMessageCenterBinding((FragmentContainerView) rootView, messageCenterContainer);
  }
}
