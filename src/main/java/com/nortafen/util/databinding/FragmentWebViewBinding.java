/*
 * Binds the fragment_web_view layout, whose root is a ConstraintLayout holding one required
 * WebView. inflate creates the tree and passes it to bind, which finds the WebView by id or
 * throws, naming that id.
 */
package com.nortafen.util.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nortafen.util.R;

/**
 * View binding for the fragment_web_view layout.
 */
public final class FragmentWebViewBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final WebView webView;

  private FragmentWebViewBinding(ConstraintLayout rootView, WebView webView) {
    this.rootView = rootView;
    this.webView = webView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Requires a non-null parent when attachToParent is true; inflation itself never attaches, so
   * the returned binding wraps the layout's root.
   */
  public static FragmentWebViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentWebViewBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The root is cast after the lookup, so a root that is not a ConstraintLayout but still
      // contains the WebView fails with ClassCastException.
      return new FragmentWebViewBinding((ConstraintLayout) rootView, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
