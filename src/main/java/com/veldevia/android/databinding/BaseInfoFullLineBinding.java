/*
 * inflate builds the layout without attaching it, adds it to the parent when asked, and passes the
 * root to bind. bind resolves four TextViews under the root in a fixed order before constructing
 * the object, and throws naming the first one it could not find.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;

/**
 * Binds base_info_full_line.xml: a LinearLayout root with the partner line (partner_value,
 * partner_default) and the tax id line (tin_value, tin_default); the driver details screen
 * includes it twice and fills one line in each. rootView is public and mutable. getRoot returns
 * whatever was last assigned.
 */
public final class BaseInfoFullLineBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @NonNull
  public final TextView partnerValue;

  @NonNull
  public final TextView partnerDefault;

  @NonNull
  public final TextView tinValue;

  @NonNull
  public final TextView tinDefault;

  public BaseInfoFullLineBinding(@NonNull LinearLayout rootView,
      @NonNull TextView partnerValue, @NonNull TextView partnerDefault,
      @NonNull TextView tinValue, @NonNull TextView tinDefault) {
    this.rootView = rootView;
    this.partnerValue = partnerValue;
    this.partnerDefault = partnerDefault;
    this.tinValue = tinValue;
    this.tinDefault = tinDefault;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseInfoFullLineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root layout parameters from parent; parent
    // must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.base_info_full_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseInfoFullLineBinding bind(@NonNull View rootView) {
    int id;
    // Labelled block: a failed lookup breaks out with id still set to the id that failed, which
    // skips the constructor and reaches the error path below.
    missingId: {
      // The lookup order is partner_value, partner_default, tin_value, tin_default, so if both
      // partner texts are missing, partner_value is the one reported.
      id = R.id.partner_value;
      TextView partnerValue = ViewBindings.findChildViewById(rootView, id);
      if (partnerValue == null) {
        break missingId;
      }

      id = R.id.partner_default;
      TextView partnerDefault = ViewBindings.findChildViewById(rootView, id);
      if (partnerDefault == null) {
        break missingId;
      }

      id = R.id.tin_value;
      TextView tinValue = ViewBindings.findChildViewById(rootView, id);
      if (tinValue == null) {
        break missingId;
      }

      id = R.id.tin_default;
      TextView tinDefault = ViewBindings.findChildViewById(rootView, id);
      if (tinDefault == null) {
        break missingId;
      }

      // All four arguments are TextViews, so a swapped order compiles silently. The root cast
      // comes last, after every child has been found.
      return new BaseInfoFullLineBinding((LinearLayout) rootView, partnerValue, partnerDefault, tinValue, tinDefault);
    }
    // getResourceName turns the failed id into a readable name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
