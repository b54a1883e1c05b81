/*
 * Gives typed access to activity_data_access_rationale, whose only view is a TextView that is both
 * the root and the rationale text field. inflate builds the view and passes it to bind, which
 * casts it once and stores it in both fields.
 */
package com.nortafen.util.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.nortafen.util.R;

/**
 * Binding for activity_data_access_rationale, whose root is the rationale TextView itself.
 */
public final class ActivityDataAccessRationaleBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * This is the same object as rootView.
   */
  @NonNull
  public final TextView dataAccessRationaleText;

  private ActivityDataAccessRationaleBinding(@NonNull TextView rootView,
      @NonNull TextView dataAccessRationaleText) {
    this.rootView = rootView;
    this.dataAccessRationaleText = dataAccessRationaleText;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDataAccessRationaleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDataAccessRationaleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only supplies layout params, and the view is added by
    // hand below. attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_data_access_rationale, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDataAccessRationaleBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced at run time, so a null passed from Java stops here.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    TextView dataAccessRationaleText = (TextView) rootView;
    return new ActivityDataAccessRationaleBinding(dataAccessRationaleText, dataAccessRationaleText);
  }
}
