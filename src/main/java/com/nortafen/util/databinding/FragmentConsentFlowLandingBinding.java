/*
 * Binds the fragment_consent_flow_landing layout, whose root is a ScrollView. It holds two body
 * groups, each looked up as a ConstraintLayout, an ImageView and a TextView, plus logo, title,
 * wave and a one-button control block. inflate produces a detached root first and then calls bind,
 * which resolves the children in field order and builds the nested
 * ConsentControl1ButtonLayoutBinding from the included view. Construction happens only once every
 * lookup has returned non-null; otherwise bind throws with the id of the first view it could not
 * find.
 */
package com.nortafen.util.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nortafen.util.R;
import com.nortafen.util.tools.WaveView;

public final class FragmentConsentFlowLandingBinding implements ViewBinding {
  /**
   * Holds the same object as scrollView; getRoot returns this reference.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final ConstraintLayout body1ConstraintLayout;

  @NonNull
  public final ImageView body1ImageView;

  @NonNull
  public final TextView body1TextView;

  @NonNull
  public final ConstraintLayout body2ConstraintLayout;

  @NonNull
  public final ImageView body2ImageView;

  @NonNull
  public final TextView body2TextView;

  /**
   * Nested binding built from the view found under R.id.buttonLayout. Unlike the Always and
   * Location bindings, this uses the one-button control type.
   */
  @NonNull
  public final ConsentControl1ButtonLayoutBinding buttonLayout;

  @NonNull
  public final ConstraintLayout contentBackground;

  @NonNull
  public final FrameLayout controlFrameLayout;

  @NonNull
  public final ConstraintLayout logoBackground;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final WaveView wave;

  /**
   * Only bind calls this, after checking each view argument for null, so none of the public fields
   * holds null.
   */
  private FragmentConsentFlowLandingBinding(@NonNull ScrollView rootView,
      @NonNull ScrollView scrollView, @NonNull ConstraintLayout body1ConstraintLayout,
      @NonNull ImageView body1ImageView, @NonNull TextView body1TextView,
      @NonNull ConstraintLayout body2ConstraintLayout, @NonNull ImageView body2ImageView,
      @NonNull TextView body2TextView, @NonNull ConsentControl1ButtonLayoutBinding buttonLayout,
      @NonNull ConstraintLayout contentBackground, @NonNull FrameLayout controlFrameLayout,
      @NonNull ConstraintLayout logoBackground, @NonNull ImageView logoImage,
      @NonNull TextView titleTextView, @NonNull WaveView wave) {
    this.rootView = rootView;
    this.scrollView = scrollView;
    this.body1ConstraintLayout = body1ConstraintLayout;
    this.body1ImageView = body1ImageView;
    this.body1TextView = body1TextView;
    this.body2ConstraintLayout = body2ConstraintLayout;
    this.body2ImageView = body2ImageView;
    this.body2TextView = body2TextView;
    this.buttonLayout = buttonLayout;
    this.contentBackground = contentBackground;
    this.controlFrameLayout = controlFrameLayout;
    this.logoBackground = logoBackground;
    this.logoImage = logoImage;
    this.titleTextView = titleTextView;
    this.wave = wave;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConsentFlowLandingBinding inflate(@NonNull LayoutInflater inflater) {
    // This convenience form passes no parent and no attach, so the inflated root has no parent to
    // build LayoutParams for and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConsentFlowLandingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is still passed so it can supply LayoutParams, but attachToRoot stays false so
    // inflate returns this layout's root. Adding the view to the parent is done separately and
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_consent_flow_landing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConsentFlowLandingBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      // Casting first means a non-ScrollView root fails with ClassCastException before any child
      // is searched.
      ScrollView scrollView = (ScrollView) rootView;

      id = R.id.body1ConstraintLayout;
      ConstraintLayout body1ConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (body1ConstraintLayout == null) {
        break missingId;
      }

      id = R.id.body1ImageView;
      ImageView body1ImageView = ViewBindings.findChildViewById(rootView, id);
      if (body1ImageView == null) {
        break missingId;
      }

      id = R.id.body1TextView;
      TextView body1TextView = ViewBindings.findChildViewById(rootView, id);
      if (body1TextView == null) {
        break missingId;
      }

      id = R.id.body2ConstraintLayout;
      ConstraintLayout body2ConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (body2ConstraintLayout == null) {
        break missingId;
      }

      id = R.id.body2ImageView;
      ImageView body2ImageView = ViewBindings.findChildViewById(rootView, id);
      if (body2ImageView == null) {
        break missingId;
      }

      id = R.id.body2TextView;
      TextView body2TextView = ViewBindings.findChildViewById(rootView, id);
      if (body2TextView == null) {
        break missingId;
      }

      id = R.id.buttonLayout;
      View buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }
      // The included block is looked up as a plain View and null-checked here, so a missing
      // buttonLayout is reported with R.id.buttonLayout before
      // ConsentControl1ButtonLayoutBinding.bind is ever called.
      ConsentControl1ButtonLayoutBinding buttonLayoutBinding = ConsentControl1ButtonLayoutBinding.bind(buttonLayout);

      id = R.id.contentBackground;
      ConstraintLayout contentBackground = ViewBindings.findChildViewById(rootView, id);
      if (contentBackground == null) {
        break missingId;
      }

      id = R.id.controlFrameLayout;
      FrameLayout controlFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (controlFrameLayout == null) {
        break missingId;
      }

      id = R.id.logoBackground;
      ConstraintLayout logoBackground = ViewBindings.findChildViewById(rootView, id);
      if (logoBackground == null) {
        break missingId;
      }

      id = R.id.logoImage;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.wave;
      WaveView wave = ViewBindings.findChildViewById(rootView, id);
      if (wave == null) {
        break missingId;
      }

      // The second cast of rootView repeats the first, so the rootView and scrollView fields end
      // up as one instance.
      return new FragmentConsentFlowLandingBinding((ScrollView) rootView, scrollView,
          body1ConstraintLayout, body1ImageView, body1TextView, body2ConstraintLayout,
          body2ImageView, body2TextView, buttonLayoutBinding, contentBackground, controlFrameLayout,
          logoBackground, logoImage, titleTextView, wave);
    }
    // Example: if both body groups resolve but buttonLayout is absent, the block exits with id
    // equal to R.id.buttonLayout. No nested binding is built, contentBackground through wave are
    // skipped, and the message carries buttonLayout's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
