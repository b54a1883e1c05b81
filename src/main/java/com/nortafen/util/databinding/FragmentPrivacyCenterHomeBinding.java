/*
 * Wraps the fragment_privacy_center_home layout with typed fields for its ConstraintLayout rows,
 * SwitchCompat toggles, TextView labels, a plain divider view and a RecyclerView. inflate builds
 * the view tree and hands it to bind, which can also be called on an existing tree. bind looks up
 * all eighteen child views by id in declaration order, stops at the first one missing and throws
 * with its resource name. Only when every lookup succeeds does it cast the root to
 * ConstraintLayout and build the binding.
 */
package com.nortafen.util.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nortafen.util.R;

/**
 * View binding for the fragment_privacy_center_home layout.
 */
public final class FragmentPrivacyCenterHomeBinding implements ViewBinding {
  /**
   * Root passed to bind and cast to ConstraintLayout; unlike the two bindings above, no extra
   * public field aliases it.
   */
  private final ConstraintLayout rootView;

  public final ConstraintLayout cameraLayout;

  /**
   * SwitchCompat from AppCompat; the view under cameraSwitch must be of that class, or the
   * assignment in bind throws ClassCastException.
   */
  public final SwitchCompat cameraSwitch;

  public final TextView cameraUpdate;

  public final ConstraintLayout deleteLayout;

  public final TextView deleteTitle;

  /**
   * Typed only as View, so a view of any class under lineBreak is accepted.
   */
  public final View lineBreak;

  public final ConstraintLayout locationLayout;

  public final SwitchCompat locationSwitch;

  public final TextView locationUpdate;

  public final ConstraintLayout notificationLayout;

  public final SwitchCompat notificationSwitch;

  public final TextView notificationUpdate;

  public final TextView privacyCenterCameraTitle;

  public final TextView privacyCenterLocationTitle;

  public final TextView privacyCenterPermissionsTitle;

  public final TextView privacyCenterPushTitle;

  public final TextView privacyCenterResourcesTitle;

  /**
   * Found under privacyResourcesRecyclerView; this binding only locates it and sets no adapter or
   * layout manager.
   */
  public final RecyclerView privacyResourcesRecyclerView;

  /**
   * Private, and reached only from bind once all eighteen lookups have succeeded, so no field is
   * ever null.
   */
  private FragmentPrivacyCenterHomeBinding(ConstraintLayout rootView,
      ConstraintLayout cameraLayout, SwitchCompat cameraSwitch,
      TextView cameraUpdate, ConstraintLayout deleteLayout,
      TextView deleteTitle, View lineBreak, ConstraintLayout locationLayout,
      SwitchCompat locationSwitch, TextView locationUpdate,
      ConstraintLayout notificationLayout, SwitchCompat notificationSwitch,
      TextView notificationUpdate, TextView privacyCenterCameraTitle,
      TextView privacyCenterLocationTitle,
      TextView privacyCenterPermissionsTitle, TextView privacyCenterPushTitle,
      TextView privacyCenterResourcesTitle,
      RecyclerView privacyResourcesRecyclerView) {
    this.rootView = rootView;
    this.cameraLayout = cameraLayout;
    this.cameraSwitch = cameraSwitch;
    this.cameraUpdate = cameraUpdate;
    this.deleteLayout = deleteLayout;
    this.deleteTitle = deleteTitle;
    this.lineBreak = lineBreak;
    this.locationLayout = locationLayout;
    this.locationSwitch = locationSwitch;
    this.locationUpdate = locationUpdate;
    this.notificationLayout = notificationLayout;
    this.notificationSwitch = notificationSwitch;
    this.notificationUpdate = notificationUpdate;
    this.privacyCenterCameraTitle = privacyCenterCameraTitle;
    this.privacyCenterLocationTitle = privacyCenterLocationTitle;
    this.privacyCenterPermissionsTitle = privacyCenterPermissionsTitle;
    this.privacyCenterPushTitle = privacyCenterPushTitle;
    this.privacyCenterResourcesTitle = privacyCenterResourcesTitle;
    this.privacyResourcesRecyclerView = privacyResourcesRecyclerView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The only inflate entry point here, so callers must supply parent and attachToParent; a null
   * parent works only with attachToParent false, otherwise addView is called on null.
   */
  public static FragmentPrivacyCenterHomeBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates unattached but with parent so the root gets matching layout params, then attaches
    // manually so that bind gets the layout's root instead of parent.
    View root = inflater.inflate(R.layout.fragment_privacy_center_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentPrivacyCenterHomeBinding bind(View rootView) {
    // Breaks out of the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.cameraLayout;
      // findChildViewById returns null when no view under rootView carries the id; the break then
      // leaves id naming that view for the error below.
      ConstraintLayout cameraLayout = ViewBindings.findChildViewById(rootView, id);
      if (cameraLayout == null) {
        break missingId;
      }

      id = R.id.cameraSwitch;
      SwitchCompat cameraSwitch = ViewBindings.findChildViewById(rootView, id);
      if (cameraSwitch == null) {
        break missingId;
      }

      id = R.id.cameraUpdate;
      TextView cameraUpdate = ViewBindings.findChildViewById(rootView, id);
      if (cameraUpdate == null) {
        break missingId;
      }

      id = R.id.deleteLayout;
      ConstraintLayout deleteLayout = ViewBindings.findChildViewById(rootView, id);
      if (deleteLayout == null) {
        break missingId;
      }

      id = R.id.deleteTitle;
      TextView deleteTitle = ViewBindings.findChildViewById(rootView, id);
      if (deleteTitle == null) {
        break missingId;
      }

      id = R.id.lineBreak;
      View lineBreak = ViewBindings.findChildViewById(rootView, id);
      if (lineBreak == null) {
        break missingId;
      }

      id = R.id.locationLayout;
      ConstraintLayout locationLayout = ViewBindings.findChildViewById(rootView, id);
      if (locationLayout == null) {
        break missingId;
      }

      id = R.id.locationSwitch;
      SwitchCompat locationSwitch = ViewBindings.findChildViewById(rootView, id);
      if (locationSwitch == null) {
        break missingId;
      }

      id = R.id.locationUpdate;
      TextView locationUpdate = ViewBindings.findChildViewById(rootView, id);
      if (locationUpdate == null) {
        break missingId;
      }

      id = R.id.notificationLayout;
      ConstraintLayout notificationLayout = ViewBindings.findChildViewById(rootView, id);
      if (notificationLayout == null) {
        break missingId;
      }

      id = R.id.notificationSwitch;
      SwitchCompat notificationSwitch = ViewBindings.findChildViewById(rootView, id);
      if (notificationSwitch == null) {
        break missingId;
      }

      id = R.id.notificationUpdate;
      TextView notificationUpdate = ViewBindings.findChildViewById(rootView, id);
      if (notificationUpdate == null) {
        break missingId;
      }

      id = R.id.privacyCenterCameraTitle;
      TextView privacyCenterCameraTitle = ViewBindings.findChildViewById(rootView, id);
      if (privacyCenterCameraTitle == null) {
        break missingId;
      }

      id = R.id.privacyCenterLocationTitle;
      TextView privacyCenterLocationTitle = ViewBindings.findChildViewById(rootView, id);
      if (privacyCenterLocationTitle == null) {
        break missingId;
      }

      id = R.id.privacyCenterPermissionsTitle;
      TextView privacyCenterPermissionsTitle = ViewBindings.findChildViewById(rootView, id);
      if (privacyCenterPermissionsTitle == null) {
        break missingId;
      }

      id = R.id.privacyCenterPushTitle;
      TextView privacyCenterPushTitle = ViewBindings.findChildViewById(rootView, id);
      if (privacyCenterPushTitle == null) {
        break missingId;
      }

      id = R.id.privacyCenterResourcesTitle;
      TextView privacyCenterResourcesTitle = ViewBindings.findChildViewById(rootView, id);
      if (privacyCenterResourcesTitle == null) {
        break missingId;
      }

      // Last lookup; reaching the return means every id above was present.
      id = R.id.privacyResourcesRecyclerView;
      RecyclerView privacyResourcesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (privacyResourcesRecyclerView == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups, so a root of the wrong type fails with
      // ClassCastException rather than a missing-view message.
      return new FragmentPrivacyCenterHomeBinding((ConstraintLayout) rootView, cameraLayout,
          cameraSwitch, cameraUpdate, deleteLayout, deleteTitle, lineBreak, locationLayout,
          locationSwitch, locationUpdate, notificationLayout, notificationSwitch, notificationUpdate,
          privacyCenterCameraTitle, privacyCenterLocationTitle, privacyCenterPermissionsTitle,
          privacyCenterPushTitle, privacyCenterResourcesTitle, privacyResourcesRecyclerView);
    }
    // Example: if deleteTitle is absent, lookups stop right after deleteLayout, id holds
    // R.id.deleteTitle, and the message ends in id/deleteTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
