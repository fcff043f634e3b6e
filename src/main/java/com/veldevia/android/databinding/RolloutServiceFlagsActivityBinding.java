/*
 * Binds the rollout service flags screen, whose root must be a ConstraintLayout, to a nested
 * action bar binding and a RecyclerView list. inflate builds the tree and calls bind, which
 * resolves the action bar first and then the list. If either is absent, bind throws with that
 * view's resource name.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;

public final class RolloutServiceFlagsActivityBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ActionBarLayoutBinding actionBar;

  @NonNull
  public final RecyclerView rolloutServiceList;

  public RolloutServiceFlagsActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull ActionBarLayoutBinding actionBar, @NonNull RecyclerView rolloutServiceList) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.rolloutServiceList = rolloutServiceList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RolloutServiceFlagsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root is never attached here, and the inflater has no parent from
    // which to build the root's layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RolloutServiceFlagsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.rollout_service_flags_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RolloutServiceFlagsActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.action_bar;
      View actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }
      // The view found under action_bar is handed to ActionBarLayoutBinding.bind before the list
      // is looked up, and the resulting nested binding is what the actionBar field holds.
      ActionBarLayoutBinding binding_actionBar = ActionBarLayoutBinding.bind(actionBar);

      id = R.id.rollout_service_list;
      RecyclerView rolloutServiceList = ViewBindings.findChildViewById(rootView, id);
      if (rolloutServiceList == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new RolloutServiceFlagsActivityBinding((ConstraintLayout) rootView, binding_actionBar,
          rolloutServiceList);
    }
    // id still holds whichever lookup failed, action_bar or rollout_service_list, so the message
    // names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
