/*
 * Gives typed access to activity_privacy_center: a fragment container, a toolbar and the toolbar's
 * title, under a LinearLayout root. inflate builds the view tree and passes it to bind. bind looks
 * up the children by id in a fixed order and throws a NullPointerException naming the first id it
 * cannot find.
 */
package com.nortafen.util.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nortafen.util.R;

/**
 * Binding for activity_privacy_center: a LinearLayout root with the toolbar, its title and the
 * fragment container.
 */
public final class ActivityPrivacyCenterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FragmentContainerView privacyFragment;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  private ActivityPrivacyCenterBinding(@NonNull LinearLayout rootView,
      @NonNull FragmentContainerView privacyFragment, @NonNull Toolbar toolbar,
      @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.privacyFragment = privacyFragment;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrivacyCenterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrivacyCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching lets the parent create the root's layout
    // params. attachToParent then adds the root by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_privacy_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrivacyCenterBinding bind(@NonNull View rootView) {
    // Set just before each lookup, so after a break it holds the id whose view was missing.
    int id;
    missingId: {
      id = R.id.privacyFragment;
      // findChildViewById searches below rootView, not rootView itself.
      FragmentContainerView privacyFragment = ViewBindings.findChildViewById(rootView, id);
      if (privacyFragment == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // The root is cast only after all three children are found; a root that is not a
      // LinearLayout throws ClassCastException here.
      return new ActivityPrivacyCenterBinding((LinearLayout) rootView, privacyFragment, toolbar,
          toolbarTitle);
    }
    // getResourceName gives the fully qualified name of the missing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
