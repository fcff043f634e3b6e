/*
 * Binds the flight-tracking offset bottom sheet: inflate creates the view tree, and bind finds six
 * children by id under a ConstraintLayout root, among them a NumberPicker, a FrameLayout and a
 * CtaButtonView. The root is also exposed a second time as containerLayout, so rootView and
 * containerLayout always refer to the same object. bind checks the ids in a fixed order, and the
 * first absent one aborts it with an exception naming that resource.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;
import com.veldevia.android.redesign.ui.customviews.CtaButtonView;

public final class FlightTrackingSetOffsetBottomSheetBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Guideline guideline;

  /**
   * Typed as a plain Button, while positiveButton is a CtaButtonView; a view of another class at
   * negative_button fails the cast in bind.
   */
  @NonNull
  public final Button negativeButton;

  @NonNull
  public final NumberPicker offsetPicker;

  @NonNull
  public final FrameLayout pickerContainer;

  @NonNull
  public final CtaButtonView positiveButton;

  @NonNull
  public final TextView title;

  /**
   * Same instance as rootView, because bind passes the cast root for both.
   */
  @NonNull
  public final ConstraintLayout containerLayout;

  public FlightTrackingSetOffsetBottomSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideline, @NonNull Button negativeButton,
      @NonNull NumberPicker offsetPicker, @NonNull FrameLayout pickerContainer,
      @NonNull CtaButtonView positiveButton, @NonNull TextView title,
      @NonNull ConstraintLayout containerLayout) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.negativeButton = negativeButton;
    this.offsetPicker = offsetPicker;
    this.pickerContainer = pickerContainer;
    this.positiveButton = positiveButton;
    this.title = title;
    this.containerLayout = containerLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FlightTrackingSetOffsetBottomSheetBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false returns the sheet's own root, not the parent, so the
    // lookups and casts in bind act on the sheet. Passing true with a null parent makes addView
    // throw NullPointerException.
    View root = inflater.inflate(R.layout.flight_tracking_set_offset_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FlightTrackingSetOffsetBottomSheetBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.negative_button;
      // As with every lookup here, a null result only means the id is absent below rootView; the
      // matching break records the id for the message.
      Button negativeButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.offsetPicker;
      NumberPicker offsetPicker = ViewBindings.findChildViewById(rootView, id);
      if (offsetPicker == null) {
        break missingId;
      }

      id = R.id.picker_container;
      FrameLayout pickerContainer = ViewBindings.findChildViewById(rootView, id);
      if (pickerContainer == null) {
        break missingId;
      }

      id = R.id.positive_button;
      CtaButtonView positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast only after all six lookups succeed, so a missing child is reported first.
      // A root that is not a ConstraintLayout throws ClassCastException here.
      ConstraintLayout containerLayout = (ConstraintLayout) rootView;

      return new FlightTrackingSetOffsetBottomSheetBinding((ConstraintLayout) rootView, guideline,
          negativeButton, offsetPicker, pickerContainer, positiveButton, title, containerLayout);
    }
    // For example, if guideline and negative_button exist but offsetPicker does not, id is
    // R.id.offsetPicker and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
