/*
 * Binds the fragment_consent_flow_location layout: a ScrollView root with two body texts, a
 * three-item demo modal, logo, title, wave, a white mask view and a two-button control block. The
 * inflate overloads create the view tree and delegate to bind. bind casts the root, checks each
 * child id in a fixed order, and wraps the included buttons in a
 * ConsentControl2ButtonLayoutBinding. Its fields match the Always binding's, minus the fourth demo
 * item and the radio buttons. The first lookup that returns null ends binding with a
 * NullPointerException naming that id.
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

public final class FragmentConsentFlowLocationBinding implements ViewBinding {
  /**
   * Shares its instance with scrollView, since both come from the single root passed to bind.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView body1TextView;

  @NonNull
  public final TextView body2TextView;

  @NonNull
  public final ConstraintLayout bodyConstraintLayout;

  /**
   * Built in bind by ConsentControl2ButtonLayoutBinding.bind on the view found under
   * R.id.buttonLayout, the same nested type the Always binding uses.
   */
  @NonNull
  public final ConsentControl2ButtonLayoutBinding buttonLayout;

  @NonNull
  public final ConstraintLayout contentBackground;

  @NonNull
  public final FrameLayout controlFrameLayout;

  @NonNull
  public final ConstraintLayout demoModalConstraintLayout;

  @NonNull
  public final TextView demoModalItem1;

  @NonNull
  public final TextView demoModalItem2;

  @NonNull
  public final TextView demoModalItem3;

  @NonNull
  public final ConstraintLayout logoBackground;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final WaveView wave;

  /**
   * A plain View field, resolved from R.id.whiteMask in this layout, whereas the Always binding
   * looks it up as white_mask.
   */
  @NonNull
  public final View whiteMask;

  /**
   * Reached only through bind, which has null-checked every view first, so callers can use each
   * public field without a null test.
   */
  private FragmentConsentFlowLocationBinding(@NonNull ScrollView rootView,
      @NonNull ScrollView scrollView, @NonNull TextView body1TextView,
      @NonNull TextView body2TextView, @NonNull ConstraintLayout bodyConstraintLayout,
      @NonNull ConsentControl2ButtonLayoutBinding buttonLayout,
      @NonNull ConstraintLayout contentBackground, @NonNull FrameLayout controlFrameLayout,
      @NonNull ConstraintLayout demoModalConstraintLayout, @NonNull TextView demoModalItem1,
      @NonNull TextView demoModalItem2, @NonNull TextView demoModalItem3,
      @NonNull ConstraintLayout logoBackground, @NonNull ImageView logoImage,
      @NonNull TextView titleTextView, @NonNull WaveView wave, @NonNull View whiteMask) {
    this.rootView = rootView;
    this.scrollView = scrollView;
    this.body1TextView = body1TextView;
    this.body2TextView = body2TextView;
    this.bodyConstraintLayout = bodyConstraintLayout;
    this.buttonLayout = buttonLayout;
    this.contentBackground = contentBackground;
    this.controlFrameLayout = controlFrameLayout;
    this.demoModalConstraintLayout = demoModalConstraintLayout;
    this.demoModalItem1 = demoModalItem1;
    this.demoModalItem2 = demoModalItem2;
    this.demoModalItem3 = demoModalItem3;
    this.logoBackground = logoBackground;
    this.logoImage = logoImage;
    this.titleTextView = titleTextView;
    this.wave = wave;
    this.whiteMask = whiteMask;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConsentFlowLocationBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, which leaves the root detached and without
    // parent-derived LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConsentFlowLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns this layout's own root even when a parent is given,
    // so the parent only supplies LayoutParams until attachToParent adds the view. That step
    // throws a NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.fragment_consent_flow_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConsentFlowLocationBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      // The cast comes first, so a root of any other type throws ClassCastException before the
      // first findChildViewById.
      ScrollView scrollView = (ScrollView) rootView;

      id = R.id.body1TextView;
      TextView body1TextView = ViewBindings.findChildViewById(rootView, id);
      if (body1TextView == null) {
        break missingId;
      }

      id = R.id.body2TextView;
      TextView body2TextView = ViewBindings.findChildViewById(rootView, id);
      if (body2TextView == null) {
        break missingId;
      }

      id = R.id.bodyConstraintLayout;
      ConstraintLayout bodyConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (bodyConstraintLayout == null) {
        break missingId;
      }

      id = R.id.buttonLayout;
      View buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }
      // The included view is wrapped only after its own null check, so a missing buttonLayout is
      // reported with R.id.buttonLayout before ConsentControl2ButtonLayoutBinding.bind is ever
      // called.
      ConsentControl2ButtonLayoutBinding buttonLayoutBinding = ConsentControl2ButtonLayoutBinding.bind(buttonLayout);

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

      id = R.id.demoModalConstraintLayout;
      ConstraintLayout demoModalConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (demoModalConstraintLayout == null) {
        break missingId;
      }

      id = R.id.demoModalItem1;
      TextView demoModalItem1 = ViewBindings.findChildViewById(rootView, id);
      if (demoModalItem1 == null) {
        break missingId;
      }

      id = R.id.demoModalItem2;
      TextView demoModalItem2 = ViewBindings.findChildViewById(rootView, id);
      if (demoModalItem2 == null) {
        break missingId;
      }

      id = R.id.demoModalItem3;
      TextView demoModalItem3 = ViewBindings.findChildViewById(rootView, id);
      if (demoModalItem3 == null) {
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

      // This is the last lookup; reaching the return below means every earlier view was found.
      id = R.id.whiteMask;
      View whiteMask = ViewBindings.findChildViewById(rootView, id);
      if (whiteMask == null) {
        break missingId;
      }

      // rootView is cast again for the rootView field, so it and scrollView refer to one view.
      return new FragmentConsentFlowLocationBinding((ScrollView) rootView, scrollView, body1TextView,
          body2TextView, bodyConstraintLayout, buttonLayoutBinding, contentBackground,
          controlFrameLayout, demoModalConstraintLayout, demoModalItem1, demoModalItem2,
          demoModalItem3, logoBackground, logoImage, titleTextView, wave, whiteMask);
    }
    // Example: with the body texts and bodyConstraintLayout present but demoModalItem2 missing,
    // the block exits holding R.id.demoModalItem2. demoModalItem3 through whiteMask go unsearched,
    // and getResourceName converts that id to the full name appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
