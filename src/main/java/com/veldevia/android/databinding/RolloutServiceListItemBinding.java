/*
 * Binds one rollout service list item, whose root must be a ConstraintLayout, to its flag name,
 * locally-changed label, toggle switch and separator. inflate creates the item under an optional
 * parent and hands the root to bind. bind finds the four children in order and throws, naming the
 * first missing id, if any lookup fails.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;

public final class RolloutServiceListItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView changedLocally;

  @NonNull
  public final TextView flagName;

  @NonNull
  public final SwitchCompat flagToggle;

  /**
   * Typed as a plain View, so bind accepts any view class found under the separator id.
   */
  @NonNull
  public final View separator;

  public RolloutServiceListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView changedLocally, @NonNull TextView flagName, @NonNull SwitchCompat flagToggle,
      @NonNull View separator) {
    this.rootView = rootView;
    this.changedLocally = changedLocally;
    this.flagName = flagName;
    this.flagToggle = flagToggle;
    this.separator = separator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RolloutServiceListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater, so the returned root is the item itself; it is
    // added to parent afterwards only on request, which requires a non-null parent.
    View root = inflater.inflate(R.layout.rollout_service_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RolloutServiceListItemBinding bind(@NonNull View rootView) {
    // id is updated before each lookup, so a break leaves it at the failing id; for example, a
    // missing flag_toggle leaves id as R.id.flag_toggle for the message below.
    int id;
    missingId: {
      id = R.id.changed_locally;
      TextView changedLocally = ViewBindings.findChildViewById(rootView, id);
      if (changedLocally == null) {
        break missingId;
      }

      id = R.id.flag_name;
      TextView flagName = ViewBindings.findChildViewById(rootView, id);
      if (flagName == null) {
        break missingId;
      }

      id = R.id.flag_toggle;
      SwitchCompat flagToggle = ViewBindings.findChildViewById(rootView, id);
      if (flagToggle == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      // Reached only when all four lookups returned non-null views; the root cast throws
      // ClassCastException if the root is not a ConstraintLayout.
      return new RolloutServiceListItemBinding((ConstraintLayout) rootView, changedLocally,
          flagName, flagToggle, separator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
