/*
 * Wraps an inflated indicator view whose root is a ConstraintLayout holding four ImageView dots.
 * bind is the only factory. It finds each dot by id in order and builds the binding only when all
 * four exist; otherwise it throws, naming the first id it could not find. Callers inflate the view
 * themselves and pass its root in.
 */
package com.nortafen.util.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nortafen.util.R;

public final class ConsentNavIndicatorLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView dot1ImageView;

  @NonNull
  public final ImageView dot2ImageView;

  @NonNull
  public final ImageView dot3ImageView;

  @NonNull
  public final ImageView dot4ImageView;

  private ConsentNavIndicatorLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView dot1ImageView, @NonNull ImageView dot2ImageView,
      @NonNull ImageView dot3ImageView, @NonNull ImageView dot4ImageView) {
    this.rootView = rootView;
    this.dot1ImageView = dot1ImageView;
    this.dot2ImageView = dot2ImageView;
    this.dot3ImageView = dot3ImageView;
    this.dot4ImageView = dot4ImageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConsentNavIndicatorLayoutBinding bind(@NonNull View rootView) {
    // Holds the id being searched, so that when a lookup returns null the labeled block is left
    // with id still naming that view for the error below.
    int id;
    missingId: {
      id = R.id.dot1ImageView;
      // findChildViewById searches below rootView, never rootView itself, and returns null when
      // rootView is not a ViewGroup, so a bare View root fails on this first dot.
      ImageView dot1ImageView = ViewBindings.findChildViewById(rootView, id);
      if (dot1ImageView == null) {
        break missingId;
      }

      id = R.id.dot2ImageView;
      ImageView dot2ImageView = ViewBindings.findChildViewById(rootView, id);
      if (dot2ImageView == null) {
        break missingId;
      }

      id = R.id.dot3ImageView;
      ImageView dot3ImageView = ViewBindings.findChildViewById(rootView, id);
      if (dot3ImageView == null) {
        break missingId;
      }

      id = R.id.dot4ImageView;
      ImageView dot4ImageView = ViewBindings.findChildViewById(rootView, id);
      if (dot4ImageView == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only after all four dots are found, so a root of another
      // type surfaces as a ClassCastException, not as the missing-id error.
      return new ConsentNavIndicatorLayoutBinding((ConstraintLayout) rootView, dot1ImageView,
          dot2ImageView, dot3ImageView, dot4ImageView);
    }
    // Example: if dot1 and dot2 resolve but dot3 is absent, the break leaves id as
    // R.id.dot3ImageView, dot4 is never searched, and the exception text ends with dot3ImageView's
    // full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
