/*
 * Exposes the root of the item_privacy_resources layout as a ConstraintLayout through the
 * ViewBinding interface.
 */
package com.nortafen.util.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * View binding for the item_privacy_resources layout.
 */
public final class ItemPrivacyResourcesBinding implements ViewBinding {
  private ConstraintLayout rootView;

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
