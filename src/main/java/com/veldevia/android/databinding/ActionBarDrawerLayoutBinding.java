/*
 * Inflates or attaches the action bar drawer layout and exposes its root together with a nested
 * binding for the included action bar. The inflate overloads build the view tree and pass it to
 * bind, which finds the action_bar child and wraps it with ActionBarLayoutBinding.bind. bind
 * throws if that child is absent, so a returned binding always holds both views.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;

/**
 * Binds action_bar_drawer_layout.xml: a FrameLayout root holding the included action bar (id
 * action_bar, an action_bar_layout). getRoot returns whatever is currently assigned to the public
 * rootView field.
 */
public final class ActionBarDrawerLayoutBinding implements ViewBinding {
  @NonNull
  public FrameLayout rootView;

  /**
   * The included view is wrapped in its own binding, so the action bar's children are reached
   * through this field rather than looked up here.
   */
  @NonNull
  public final ActionBarLayoutBinding actionBar;

  public ActionBarDrawerLayoutBinding(@NonNull FrameLayout rootView, @NonNull ActionBarLayoutBinding actionBar) {
    this.rootView = rootView;
    this.actionBar = actionBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionBarDrawerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params generated from a parent and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionBarDrawerLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root instead of parent, and bind
    // needs that root; parent still supplies the root's layout params, and attaching is done by
    // hand below.
    View root = inflater.inflate(R.layout.action_bar_drawer_layout, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionBarDrawerLayoutBinding bind(@NonNull View rootView) {
    int id = R.id.action_bar;
    View actionBar = ViewBindings.findChildViewById(rootView, id);
    if (actionBar == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // A root that is not a FrameLayout fails here with ClassCastException.
    return new ActionBarDrawerLayoutBinding((FrameLayout) rootView, ActionBarLayoutBinding.bind(actionBar));
  }
}
