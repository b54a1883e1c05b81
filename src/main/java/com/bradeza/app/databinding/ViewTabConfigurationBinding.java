/*
 * Binds the view_tab_configuration layout: the ConstraintLayout root, which also serves as
 * container, plus its configurationIcon image and configurationText label. bind looks up each
 * child by ID. On the first child that is not found, it breaks out of the labeled block and
 * reports that ID's resource name in a NullPointerException. inflate creates the layout detached
 * and adds it to the parent only when attachToParent is true.
 */
package com.bradeza.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradeza.app.R;

public final class ViewTabConfigurationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView configurationIcon;

  @NonNull
  public final TextView configurationText;

  @NonNull
  public final ConstraintLayout container;

  private ViewTabConfigurationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView configurationIcon, @NonNull TextView configurationText,
      @NonNull ConstraintLayout container) {
    this.rootView = rootView;
    this.configurationIcon = configurationIcon;
    this.configurationText = configurationText;
    this.container = container;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTabConfigurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_tab_configuration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTabConfigurationBinding bind(@NonNull View rootView) {
    // id always holds the ID of the lookup in progress, so after a break it names the view that
    // was not found.
    int id;
    // break missingId skips the return and falls through to the error below; a pass that finds
    // both children ends at the return inside the block.
    missingId: {
      id = R.id.configurationIcon;
      ImageView configurationIcon = ViewBindings.findChildViewById(rootView, id);
      if (configurationIcon == null) {
        break missingId;
      }

      id = R.id.configurationText;
      TextView configurationText = ViewBindings.findChildViewById(rootView, id);
      if (configurationText == null) {
        break missingId;
      }

      ConstraintLayout container = (ConstraintLayout) rootView;

      return new ViewTabConfigurationBinding((ConstraintLayout) rootView, configurationIcon,
          configurationText, container);
    }
    // getResourceName gives the full name, such as com.bradeza.app:id/configurationText, for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
