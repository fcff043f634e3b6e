/*
 * Holds the views of one more_info_bottom_sheet tree: a FrameLayout root with a confirm button, a
 * body LinearLayout and a title. inflate creates the tree and passes the root to bind. bind
 * resolves each child by ID and reuses the cast root as the container. If any required child is
 * absent, it throws and names the first ID it missed.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;
import com.veldevia.android.redesign.ui.customviews.CtaButtonView;

/**
 * A view binding object that holds references to UI elements in the more_info_bottom_sheet.xml layout file.
 */
public final class MoreInfoBottomSheetBinding implements ViewBinding {
  /**
   * This is the same object as containerLayout, because both slots get the cast root.
   */
  @NonNull
  public final FrameLayout rootLayout;

  /**
   * The confirm button is a CtaButtonView, so bind's lookup succeeds only if the view at
   * btn_confirm_new_design is of that type.
   */
  @NonNull
  public final CtaButtonView confirmButton;

  @NonNull
  public final FrameLayout containerLayout;

  /**
   * The LinearLayout found at layout_body_array is exposed directly; this class adds no rows to
   * it.
   */
  @NonNull
  public final LinearLayout bodyLayout;

  @NonNull
  public final TextView titleText;

  public MoreInfoBottomSheetBinding(@NonNull FrameLayout rootLayout,
      @NonNull CtaButtonView confirmButton, @NonNull FrameLayout containerLayout,
      @NonNull LinearLayout bodyLayout, @NonNull TextView titleText) {
    this.rootLayout = rootLayout;
    this.confirmButton = confirmButton;
    this.containerLayout = containerLayout;
    this.bodyLayout = bodyLayout;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static MoreInfoBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters without being attached; when attachToParent is true,
    // the root is added afterwards, so the parent must not be null then.
    View root = inflater.inflate(R.layout.more_info_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MoreInfoBottomSheetBinding bind(@NonNull View rootView) {
    int id;

    // the first missing view stops the lookup and is reported
    missingId: {
      id = R.id.btn_confirm_new_design;
      CtaButtonView confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      // This cast comes after the button lookup, so a missing btn_confirm_new_design is reported
      // before a wrong root type would be.
      FrameLayout containerLayout = (FrameLayout) rootView;

      // Lookups continue with layout_body_array and then txt_title; the first null ends the block
      // with id still set to that ID.
      id = R.id.layout_body_array;
      LinearLayout bodyLayout = ViewBindings.findChildViewById(rootView, id);
      if (bodyLayout == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new MoreInfoBottomSheetBinding(containerLayout, confirmButton, containerLayout,
          bodyLayout, titleText);
    }

    // For example, if txt_title is the only absent view, id is still txt_title here and the
    // message ends with id/txt_title.
    String missingIdName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingIdName));
  }
}
