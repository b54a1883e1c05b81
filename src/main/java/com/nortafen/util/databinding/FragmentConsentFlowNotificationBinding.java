/*
 * Wraps the fragment_consent_flow_notification layout so callers reach its views through typed
 * final fields instead of repeated lookups. Callers either inflate the layout, which creates the
 * view tree and hands it to bind, or call bind on a tree they already have. bind resolves every
 * required child by id in a fixed order. It then either builds the binding or throws, naming the
 * first id that is absent. The root is a ScrollView, exposed both by getRoot and by the scrollView
 * field.
 */
package com.nortafen.util.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nortafen.util.R;
import com.nortafen.util.tools.WaveView;

/**
 * View binding for the fragment_consent_flow_notification layout.
 */
public final class FragmentConsentFlowNotificationBinding implements ViewBinding {
  /**
   * Root of the bound tree and the same object as scrollView, since bind casts the root itself
   * rather than looking up a child for that field.
   */
  private final ScrollView rootView;

  public final ScrollView scrollView;

  public final ConstraintLayout bodyConstraintLayout;

  public final ImageView bodyImageView;

  public final TextView bodyTextView;

  /**
   * Binding for the view found under the buttonLayout id, created by
   * ConsentControl2ButtonLayoutBinding.bind while this class's own bind runs.
   */
  public final ConsentControl2ButtonLayoutBinding buttonLayoutBinding;

  public final ConstraintLayout contentBackground;

  public final FrameLayout controlFrameLayout;

  public final ConstraintLayout logoBackground;

  public final ImageView logoImage;

  public final TextView titleTextView;

  public final WaveView waveView;

  /**
   * Private, so instances come only from bind, and bind calls it only after every lookup has
   * succeeded; each field is assigned once here and never changes.
   */
  private FragmentConsentFlowNotificationBinding(ScrollView rootView,
      ScrollView scrollView, ConstraintLayout bodyConstraintLayout,
      ImageView bodyImageView, TextView bodyTextView,
      ConsentControl2ButtonLayoutBinding buttonLayoutBinding,
      ConstraintLayout contentBackground, FrameLayout controlFrameLayout,
      ConstraintLayout logoBackground, ImageView logoImage,
      TextView titleTextView, WaveView waveView) {
    this.rootView = rootView;
    this.scrollView = scrollView;
    this.bodyConstraintLayout = bodyConstraintLayout;
    this.bodyImageView = bodyImageView;
    this.bodyTextView = bodyTextView;
    this.buttonLayoutBinding = buttonLayoutBinding;
    this.contentBackground = contentBackground;
    this.controlFrameLayout = controlFrameLayout;
    this.logoBackground = logoBackground;
    this.logoImage = logoImage;
    this.titleTextView = titleTextView;
    this.waveView = waveView;
  }

  @Override
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no layout params from a container
   * and is not added anywhere.
   */
  public static FragmentConsentFlowNotificationBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentConsentFlowNotificationBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, even when attachToParent is true, so the returned
    // view is the layout's root rather than the parent; parent is still passed so the root
    // receives layout params that match it.
    View root = inflater.inflate(R.layout.fragment_consent_flow_notification, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentConsentFlowNotificationBinding bind(View rootView) {
    // Breaks out of the block with the id of the first view that is missing.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a ScrollView fails with
      // ClassCastException instead of the missing-view error.
      ScrollView scrollView = (ScrollView) rootView;

      id = R.id.bodyConstraintLayout;
      // ViewBindings.findChildViewById searches the views under rootView and returns null when
      // none carries the id; each null check leaves the labelled block with id still naming the
      // missing view.
      ConstraintLayout bodyConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (bodyConstraintLayout == null) {
        break missingId;
      }

      id = R.id.bodyImageView;
      ImageView bodyImageView = ViewBindings.findChildViewById(rootView, id);
      if (bodyImageView == null) {
        break missingId;
      }

      id = R.id.bodyTextView;
      TextView bodyTextView = ViewBindings.findChildViewById(rootView, id);
      if (bodyTextView == null) {
        break missingId;
      }

      id = R.id.buttonLayout;
      // Kept as a plain View because it is handed to the included layout's binding rather than
      // stored directly.
      View buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }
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
      WaveView waveView = ViewBindings.findChildViewById(rootView, id);
      if (waveView == null) {
        break missingId;
      }

      return new FragmentConsentFlowNotificationBinding((ScrollView) rootView, scrollView,
          bodyConstraintLayout, bodyImageView, bodyTextView, buttonLayoutBinding,
          contentBackground, controlFrameLayout, logoBackground, logoImage, titleTextView,
          waveView);
    }
    // Reached only after a break; getResourceName turns the numeric id into its full name, so an
    // absent wave view gives a message ending in a name of the form package:id/wave.
    String missingId = rootView.getResources().getResourceName(id);
    // A mismatch between the layout and this binding therefore surfaces as an unchecked exception
    // when bind runs, rather than as a null field later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
