/*
 * Gives typed access to activity_permissions_prompts, a layout made of a single
 * FragmentContainerView that is both the root and the container field. inflate creates the view
 * and passes it to bind, which casts it once and stores it in both fields.
 */
package com.nortafen.util.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.nortafen.util.R;

/**
 * Binding for activity_permissions_prompts, whose root is the fragment container itself.
 */
public final class ActivityPermissionsPromptsBinding implements ViewBinding {
  @NonNull
  private final FragmentContainerView rootView;

  /**
   * This is the same object as rootView.
   */
  @NonNull
  public final FragmentContainerView permissionsPromptsFragment;

  private ActivityPermissionsPromptsBinding(@NonNull FragmentContainerView rootView,
      @NonNull FragmentContainerView permissionsPromptsFragment) {
    this.rootView = rootView;
    this.permissionsPromptsFragment = permissionsPromptsFragment;
  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPermissionsPromptsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, inflation generates no layout params for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPermissionsPromptsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching lets the parent supply layout params.
    // Attaching is done separately and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_permissions_prompts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPermissionsPromptsBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // No child lookup is needed because the container is the root. A root of any other class
    // throws ClassCastException.
    FragmentContainerView permissionsPromptsFragment = (FragmentContainerView) rootView;
    return new ActivityPermissionsPromptsBinding(permissionsPromptsFragment,
        permissionsPromptsFragment);
  }
}
