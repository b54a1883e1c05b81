/*
 * Gives typed access to consent_control_2_button_layout, a ConstraintLayout with positive and
 * negative buttons and an included nav indicator. bind finds the include's root and wraps it in
 * its own ConsentNavIndicatorLayoutBinding, then looks up both buttons by id. The first id not
 * found is reported by resource name in a NullPointerException.
 */
package com.nortafen.util.databinding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nortafen.util.R;

/**
 * Binding for consent_control_2_button_layout: positive and negative buttons above the nav
 * indicator include. Only bind is offered, because the layout is always included.
 */
public final class ConsentControl2ButtonLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConsentNavIndicatorLayoutBinding consentNavIndicatorLayout;

  @NonNull
  public final Button negativeButton;

  @NonNull
  public final Button positiveButton;

  private ConsentControl2ButtonLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConsentNavIndicatorLayoutBinding consentNavIndicatorLayout,
      @NonNull Button negativeButton, @NonNull Button positiveButton) {
    this.rootView = rootView;
    this.consentNavIndicatorLayout = consentNavIndicatorLayout;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConsentControl2ButtonLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.consentNavIndicatorLayout;
      View consentNavIndicatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (consentNavIndicatorLayout == null) {
        break missingId;
      }
      // The nested binding is built before either button is looked up, so it is created even if a
      // button is missing.
      ConsentNavIndicatorLayoutBinding consentNavIndicatorLayoutBinding =
          ConsentNavIndicatorLayoutBinding.bind(consentNavIndicatorLayout);

      // The lookup order (nav indicator, negative, positive) decides which id is reported when
      // several are absent: with both buttons missing, the message names negativeButton.
      id = R.id.negativeButton;
      Button negativeButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.positiveButton;
      Button positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      // The root is cast only after every lookup succeeds; a root of another class throws
      // ClassCastException.
      return new ConsentControl2ButtonLayoutBinding((ConstraintLayout) rootView,
          consentNavIndicatorLayoutBinding, negativeButton, positiveButton);
    }
    // id still holds the id whose lookup returned null, and getResourceName turns it into a
    // readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
