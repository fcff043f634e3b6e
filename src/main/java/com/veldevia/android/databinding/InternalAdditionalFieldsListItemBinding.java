/*
 * Binds one row of the additional-fields list: a ConstraintLayout root with a divider, an arrow
 * image and a title text. `inflate` builds the row detached and adds it to the parent when asked.
 * `bind` then checks the divider, the arrow and the title, in that order. It throws a
 * NullPointerException naming the first one that is missing. The root itself is stored twice, as
 * `rootView` and as `containerLayout`.
 */
package com.veldevia.android.databinding;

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

import com.veldevia.android.R;

public final class InternalAdditionalFieldsListItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView arrowImage;

  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final TextView titleText;

  public InternalAdditionalFieldsListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull View divider, @NonNull ImageView arrowImage,
      @NonNull ConstraintLayout containerLayout, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.divider = divider;
    this.arrowImage = arrowImage;
    this.containerLayout = containerLayout;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InternalAdditionalFieldsListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null `parent` only supplies layout params here; the row joins it only through
    // `addView` below, which needs `parent` non-null.
    View root = inflater.inflate(R.layout.internal_additional_fields_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InternalAdditionalFieldsListItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.insert_text_arrow;
      ImageView arrowImage = ViewBindings.findChildViewById(rootView, id);
      if (arrowImage == null) {
        break missingId;
      }

      // The cast sits between lookups. A root that is not a ConstraintLayout fails with
      // ClassCastException only after the divider and arrow are found. It never fails with the
      // missing-view message.
      ConstraintLayout __containerLayout = (ConstraintLayout) rootView;
      id = R.id.internal_list_item_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The same cast root fills both `rootView` and `containerLayout`.
      return new InternalAdditionalFieldsListItemBinding(__containerLayout, divider,
          arrowImage, __containerLayout, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
