/*
 * Binds the web_view_activity_redesign layout. inflate builds the views; bind checks a fixed list
 * of required child ids in order, throws a NullPointerException naming the first missing one, and
 * otherwise fills the final fields through the constructor. After construction, bind looks for an
 * optional action bar and sets the mutable actionBarLayout only when one is found. The btn_ok view
 * becomes a nested ConfirmAddressDrawerLayoutBinding rather than a plain view.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;

public final class WebViewActivityRedesignBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout root;

  /**
   * Same object as root; bind casts rootView once and passes it for both.
   */
  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final ConfirmAddressDrawerLayoutBinding confirmAddress;
  /** The same view as {@link #confirmAddress}, under the name other screens use. */
  public final ConfirmAddressDrawerLayoutBinding btnOk;

  @NonNull
  public final ProgressBar progressBar;
  /** The same view as {@link #progressBar}, under the name other screens use. */
  public final ProgressBar progressBarHorizontal;

  @NonNull
  public final FrameLayout webViewContainer;

  @NonNull
  public final WebView webView;

  /** The action bar included at the top of the screen; null when the layout has none. */
  public ActionBarLayoutBinding actionBarLayout;

  /**
   * Leaves actionBarLayout null. Of the code here, only bind assigns it afterwards, so a binding
   * built directly through this constructor has no action bar.
   */
  public WebViewActivityRedesignBinding(@NonNull RelativeLayout root,
      @NonNull RelativeLayout contentLayout, @NonNull ConfirmAddressDrawerLayoutBinding confirmAddress,
      @NonNull ProgressBar progressBar, @NonNull FrameLayout webViewContainer,
      @NonNull WebView webView) {
    this.root = root;
    this.contentLayout = contentLayout;
    this.confirmAddress = confirmAddress;
    this.btnOk = confirmAddress;
    this.progressBar = progressBar;
    this.progressBarHorizontal = progressBar;
    this.webViewContainer = webViewContainer;
    this.webView = webView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  /**
   * No parent is given, so the root's layout parameters are not resolved against a container and
   * nothing is attached.
   */
  @NonNull
  public static WebViewActivityRedesignBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebViewActivityRedesignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.web_view_activity_redesign, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true; the view is added before bind checks
      // its children.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebViewActivityRedesignBinding bind(@NonNull View rootView) {
    // Looks up every required child view; breaks out with the id of the first one missing.
    int id;
    missingId: {
      // The cast comes before any lookup, so a root of another class fails with ClassCastException
      // before any id is checked.
      RelativeLayout relativeLayout = (RelativeLayout) rootView;

      id = R.id.btn_ok;
      View btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }
      // A failure inside the nested bind propagates from here before progressBarHorizontal and
      // later ids are checked.
      ConfirmAddressDrawerLayoutBinding confirmAddress = ConfirmAddressDrawerLayoutBinding.bind(btnOk);

      id = R.id.progressBarHorizontal;
      ProgressBar progressBarHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (progressBarHorizontal == null) {
        break missingId;
      }

      id = R.id.webViewContainer;
      FrameLayout webViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (webViewContainer == null) {
        break missingId;
      }

      id = R.id.webview;
      WebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      // Built before the optional lookup because actionBarLayout is not a constructor argument and
      // is assigned on the finished object.
      WebViewActivityRedesignBinding binding = new WebViewActivityRedesignBinding((RelativeLayout) rootView,
          relativeLayout, confirmAddress, progressBarHorizontal, webViewContainer, webview);
      // The screen's action bar (an included action_bar_layout); optional, so a layout without it
      // still binds.
      View actionBar = ViewBindings.findChildViewById(rootView, R.id.action_bar_layout);
      if (actionBar != null) {
        binding.actionBarLayout = ActionBarLayoutBinding.bind(actionBar);
      }
      return binding;
    }
    // Reached only through a break, with id holding the required id whose lookup returned null;
    // the optional action_bar_layout id never gets here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
