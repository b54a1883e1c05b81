/*
 * Wraps the fragment_permissions_prompts_progress layout, giving typed access to its image, text,
 * switch, progress indicator, wave and plain views. inflate creates the tree and passes it to
 * bind, and bind can also be called directly on an existing tree. bind finds each required view by
 * id in the order the fields are declared. It throws, naming the first absent id, so it never
 * returns a binding with a null field. The root is a ConstraintLayout, reachable both through
 * getRoot and through rootLayout.
 */
package com.nortafen.util.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.nortafen.util.R;
import com.nortafen.util.tools.WaveView;

/**
 * View binding for the fragment_permissions_prompts_progress layout.
 */
public final class FragmentPermissionsPromptsProgressBinding implements ViewBinding {
  /**
   * The same object as rootLayout, because bind casts the root into both.
   */
  private final ConstraintLayout rootView;

  public final ImageView background;

  public final CircularProgressIndicator circularProgressIndicator;

  public final View divider;

  public final TextView doneCorner;

  /**
   * Not a looked-up child: bind assigns the root itself here, so this field needs no id in the
   * layout.
   */
  public final ConstraintLayout rootLayout;

  public final TextView locationExplanation;

  public final SwitchMaterial locationSwitch;

  public final View locationSwitchClickbox;

  public final ImageView logoImage;

  public final TextView notificationExplanation;

  public final SwitchMaterial notificationSwitch;

  public final View notificationSwitchClickbox;

  public final ConstraintLayout powerLayout;

  public final TextView powerPercentage;

  public final TextView powerTitle;

  public final TextView privacyPolicy;

  public final TextView promptsHeader;

  public final TextView separator;

  public final TextView termsOfUse;

  public final WaveView waveView;

  public final View whiteMask;

  /**
   * Private, and called only by bind after every lookup has succeeded, so all 22 arguments are
   * non-null.
   */
  private FragmentPermissionsPromptsProgressBinding(ConstraintLayout rootView,
      ImageView background, CircularProgressIndicator circularProgressIndicator,
      View divider, TextView doneCorner,
      ConstraintLayout rootLayout, TextView locationExplanation,
      SwitchMaterial locationSwitch, View locationSwitchClickbox,
      ImageView logoImage, TextView notificationExplanation,
      SwitchMaterial notificationSwitch, View notificationSwitchClickbox,
      ConstraintLayout powerLayout, TextView powerPercentage,
      TextView powerTitle, TextView privacyPolicy,
      TextView promptsHeader, TextView separator, TextView termsOfUse,
      WaveView waveView, View whiteMask) {
    this.rootView = rootView;
    this.background = background;
    this.circularProgressIndicator = circularProgressIndicator;
    this.divider = divider;
    this.doneCorner = doneCorner;
    this.rootLayout = rootLayout;
    this.locationExplanation = locationExplanation;
    this.locationSwitch = locationSwitch;
    this.locationSwitchClickbox = locationSwitchClickbox;
    this.logoImage = logoImage;
    this.notificationExplanation = notificationExplanation;
    this.notificationSwitch = notificationSwitch;
    this.notificationSwitchClickbox = notificationSwitchClickbox;
    this.powerLayout = powerLayout;
    this.powerPercentage = powerPercentage;
    this.powerTitle = powerTitle;
    this.privacyPolicy = privacyPolicy;
    this.promptsHeader = promptsHeader;
    this.separator = separator;
    this.termsOfUse = termsOfUse;
    this.waveView = waveView;
    this.whiteMask = whiteMask;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience overload that inflates with no parent and no attachment.
   */
  public static FragmentPermissionsPromptsProgressBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentPermissionsPromptsProgressBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attach is false here, and any attachment happens through addView below, so bind receives the
    // layout's own root rather than the parent that an attaching inflate would return.
    View root = inflater.inflate(R.layout.fragment_permissions_prompts_progress, parent, false);
    // Passing attachToParent true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentPermissionsPromptsProgressBinding bind(View rootView) {
    // Breaks out of the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.background;
      // Each lookup returns null when no view under rootView has the id, and the break leaves id
      // holding that value; a view of another class under the id instead fails the typed
      // assignment with ClassCastException.
      ImageView background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.circularProgressIndicator;
      CircularProgressIndicator circularProgressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (circularProgressIndicator == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.doneCorner;
      TextView doneCorner = ViewBindings.findChildViewById(rootView, id);
      if (doneCorner == null) {
        break missingId;
      }

      // The root cast sits between lookups, so a wrong root type is reported only if the four
      // views above were found.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.location_explanation;
      TextView locationExplanation = ViewBindings.findChildViewById(rootView, id);
      if (locationExplanation == null) {
        break missingId;
      }

      id = R.id.location_switch;
      SwitchMaterial locationSwitch = ViewBindings.findChildViewById(rootView, id);
      if (locationSwitch == null) {
        break missingId;
      }

      id = R.id.location_switch_clickbox;
      View locationSwitchClickbox = ViewBindings.findChildViewById(rootView, id);
      if (locationSwitchClickbox == null) {
        break missingId;
      }

      id = R.id.logoImage;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.notification_explanation;
      TextView notificationExplanation = ViewBindings.findChildViewById(rootView, id);
      if (notificationExplanation == null) {
        break missingId;
      }

      id = R.id.notification_switch;
      SwitchMaterial notificationSwitch = ViewBindings.findChildViewById(rootView, id);
      if (notificationSwitch == null) {
        break missingId;
      }

      id = R.id.notification_switch_clickbox;
      View notificationSwitchClickbox = ViewBindings.findChildViewById(rootView, id);
      if (notificationSwitchClickbox == null) {
        break missingId;
      }

      id = R.id.powerLayout;
      ConstraintLayout powerLayout = ViewBindings.findChildViewById(rootView, id);
      if (powerLayout == null) {
        break missingId;
      }

      id = R.id.powerPercentage;
      TextView powerPercentage = ViewBindings.findChildViewById(rootView, id);
      if (powerPercentage == null) {
        break missingId;
      }

      id = R.id.powerTitle;
      TextView powerTitle = ViewBindings.findChildViewById(rootView, id);
      if (powerTitle == null) {
        break missingId;
      }

      id = R.id.privacy_policy;
      TextView privacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicy == null) {
        break missingId;
      }

      id = R.id.prompts_header;
      TextView promptsHeader = ViewBindings.findChildViewById(rootView, id);
      if (promptsHeader == null) {
        break missingId;
      }

      // The resource id is spelled seperator while the field is separator; renaming the id in the
      // layout requires changing this reference to match.
      id = R.id.seperator;
      TextView separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.terms_of_use;
      TextView termsOfUse = ViewBindings.findChildViewById(rootView, id);
      if (termsOfUse == null) {
        break missingId;
      }

      id = R.id.wave;
      WaveView waveView = ViewBindings.findChildViewById(rootView, id);
      if (waveView == null) {
        break missingId;
      }

      id = R.id.white_mask;
      View whiteMask = ViewBindings.findChildViewById(rootView, id);
      if (whiteMask == null) {
        break missingId;
      }

      // The root is cast again for the rootView argument; it is the same object already held in
      // rootLayout.
      return new FragmentPermissionsPromptsProgressBinding((ConstraintLayout) rootView, background,
          circularProgressIndicator, divider, doneCorner, rootLayout, locationExplanation,
          locationSwitch, locationSwitchClickbox, logoImage, notificationExplanation,
          notificationSwitch, notificationSwitchClickbox, powerLayout, powerPercentage, powerTitle,
          privacyPolicy, promptsHeader, separator, termsOfUse, waveView, whiteMask);
    }
    // Runs only when a lookup broke out; getResourceName gives the full name, for example one
    // ending in id/white_mask when that last view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
