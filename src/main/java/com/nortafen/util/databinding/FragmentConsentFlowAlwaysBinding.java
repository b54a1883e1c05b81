/*
 * Gives typed access to the views of the fragment_consent_flow_always layout, whose root is a
 * ScrollView. Either inflate overload inflates that layout and hands the root to bind. bind casts
 * the root and looks up each required child by id in a fixed order. It wraps the included button
 * block in its own nested binding and passes everything to the private constructor. A binding
 * therefore exists only when every looked-up child was found; the first missing one stops the
 * sequence and raises a NullPointerException naming that id.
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

public final class FragmentConsentFlowAlwaysBinding implements ViewBinding {
  /**
   * This is the same ScrollView instance as scrollView below, because bind casts the one root view
   * and passes it for both.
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
   * This is a nested binding for the included button block. bind first finds that block as a plain
   * View under R.id.buttonLayout, then builds this field from it with
   * ConsentControl2ButtonLayoutBinding.bind.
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
  public final TextView demoModalItem4;

  @NonNull
  public final ConstraintLayout logoBackground;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final ImageView radioButton1;

  @NonNull
  public final ImageView radioButton2;

  @NonNull
  public final ImageView radioButton3;

  @NonNull
  public final ImageView radioButton4;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final WaveView wave;

  /**
   * Typed as a plain View because no subclass is needed; bind resolves it from R.id.white_mask.
   */
  @NonNull
  public final View whiteMask;

  /**
   * Private, so instances come only from bind, which passes each argument after a null check; all
   * public fields are therefore non-null and, being final, stay fixed.
   */
  private FragmentConsentFlowAlwaysBinding(@NonNull ScrollView rootView,
      @NonNull ScrollView scrollView, @NonNull TextView body1TextView,
      @NonNull TextView body2TextView, @NonNull ConstraintLayout bodyConstraintLayout,
      @NonNull ConsentControl2ButtonLayoutBinding buttonLayout,
      @NonNull ConstraintLayout contentBackground, @NonNull FrameLayout controlFrameLayout,
      @NonNull ConstraintLayout demoModalConstraintLayout, @NonNull TextView demoModalItem1,
      @NonNull TextView demoModalItem2, @NonNull TextView demoModalItem3,
      @NonNull TextView demoModalItem4, @NonNull ConstraintLayout logoBackground,
      @NonNull ImageView logoImage, @NonNull ImageView radioButton1,
      @NonNull ImageView radioButton2, @NonNull ImageView radioButton3,
      @NonNull ImageView radioButton4, @NonNull TextView titleTextView, @NonNull WaveView wave,
      @NonNull View whiteMask) {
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
    this.demoModalItem4 = demoModalItem4;
    this.logoBackground = logoBackground;
    this.logoImage = logoImage;
    this.radioButton1 = radioButton1;
    this.radioButton2 = radioButton2;
    this.radioButton3 = radioButton3;
    this.radioButton4 = radioButton4;
    this.titleTextView = titleTextView;
    this.wave = wave;
    this.whiteMask = whiteMask;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's XML layout attributes have no parent to build
   * LayoutParams from, and the returned view stays detached.
   */
  @NonNull
  public static FragmentConsentFlowAlwaysBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConsentFlowAlwaysBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns this layout's own root rather than the
    // parent, which is the view bind expects; attaching is then done by hand. Passing
    // attachToParent true with a null parent fails at addView with a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_consent_flow_always, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConsentFlowAlwaysBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      // The cast comes before any lookup, so a root that is not a ScrollView throws
      // ClassCastException at once, before the missing-id path can run.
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
      // The nested bind runs here, after the buttonLayout null check and before contentBackground
      // and the later lookups.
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

      id = R.id.demoModalItem4;
      TextView demoModalItem4 = ViewBindings.findChildViewById(rootView, id);
      if (demoModalItem4 == null) {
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

      id = R.id.radioButton1;
      ImageView radioButton1 = ViewBindings.findChildViewById(rootView, id);
      if (radioButton1 == null) {
        break missingId;
      }

      id = R.id.radioButton2;
      ImageView radioButton2 = ViewBindings.findChildViewById(rootView, id);
      if (radioButton2 == null) {
        break missingId;
      }

      id = R.id.radioButton3;
      ImageView radioButton3 = ViewBindings.findChildViewById(rootView, id);
      if (radioButton3 == null) {
        break missingId;
      }

      id = R.id.radioButton4;
      ImageView radioButton4 = ViewBindings.findChildViewById(rootView, id);
      if (radioButton4 == null) {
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

      // In this layout the view's id is white_mask, while the field and parameter are named
      // whiteMask.
      id = R.id.white_mask;
      View whiteMask = ViewBindings.findChildViewById(rootView, id);
      if (whiteMask == null) {
        break missingId;
      }

      // rootView is cast to ScrollView a second time here; together with scrollView from the first
      // cast, the new binding's rootView and scrollView fields point at the same view.
      return new FragmentConsentFlowAlwaysBinding((ScrollView) rootView, scrollView, body1TextView,
          body2TextView, bodyConstraintLayout, buttonLayoutBinding, contentBackground,
          controlFrameLayout, demoModalConstraintLayout, demoModalItem1, demoModalItem2,
          demoModalItem3, demoModalItem4, logoBackground, logoImage, radioButton1, radioButton2,
          radioButton3, radioButton4, titleTextView, wave, whiteMask);
    }
    // Example: if the views up to radioButton2 resolve and radioButton3 does not, id is
    // R.id.radioButton3 on exit. radioButton4, titleTextView, wave and white_mask are never
    // searched, and getResourceName turns that id into the full name shown in the message. The
    // failure is thrown as a NullPointerException, not a custom type.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
