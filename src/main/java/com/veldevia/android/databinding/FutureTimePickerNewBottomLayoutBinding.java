/*
 * Binds the future time picker bottom layout to typed fields. Its ConstraintLayout root holds
 * number pickers for hour, minute, am/pm and a separator, along with titles, dividers, a note and
 * confirm controls. inflate builds the tree from R.layout.future_time_picker_new_bottom_layout and
 * passes the root to bind. bind finds every child by id, wraps btn_yes in a nested binding and
 * only then casts the root. It either constructs the binding or throws naming the first missing
 * id.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;
import com.veldevia.android.redesign.ui.customviews.CtaButtonView;

public final class FutureTimePickerNewBottomLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final TextView btnNo;

  /**
   * Held as a ConfirmAddressDrawerLayoutBinding built from the btn_yes view rather than as that
   * view, while btnYesNewDesign is a plain CtaButtonView; both must be present.
   */
  @NonNull
  public final ConfirmAddressDrawerLayoutBinding btnYes;

  @NonNull
  public final CtaButtonView btnYesNewDesign;

  @NonNull
  public final TextView lblNoteDistance;

  /**
   * All four NumberPicker fields, twoDots included, are required; bind fails if any of their ids
   * is absent.
   */
  @NonNull
  public final NumberPicker numberPickerAmpm;

  @NonNull
  public final NumberPicker numberPickerHour;

  @NonNull
  public final NumberPicker numberPickerMin;

  @NonNull
  public final TextView timeZoneTitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final View topDivider;

  @NonNull
  public final NumberPicker twoDots;

  /**
   * The root cast to ConstraintLayout, so this is the same object as rootView.
   */
  @NonNull
  public final ConstraintLayout layout;

  public FutureTimePickerNewBottomLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bottomDivider, @NonNull TextView btnNo,
      @NonNull ConfirmAddressDrawerLayoutBinding btnYes, @NonNull CtaButtonView btnYesNewDesign,
      @NonNull TextView lblNoteDistance, @NonNull NumberPicker numberPickerAmpm,
      @NonNull NumberPicker numberPickerHour, @NonNull NumberPicker numberPickerMin,
      @NonNull TextView timeZoneTitle, @NonNull TextView title, @NonNull View topDivider,
      @NonNull NumberPicker twoDots, @NonNull ConstraintLayout layout) {
    this.rootView = rootView;
    this.bottomDivider = bottomDivider;
    this.btnNo = btnNo;
    this.btnYes = btnYes;
    this.btnYesNewDesign = btnYesNewDesign;
    this.lblNoteDistance = lblNoteDistance;
    this.numberPickerAmpm = numberPickerAmpm;
    this.numberPickerHour = numberPickerHour;
    this.numberPickerMin = numberPickerMin;
    this.timeZoneTitle = timeZoneTitle;
    this.title = title;
    this.topDivider = topDivider;
    this.twoDots = twoDots;
    this.layout = layout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FutureTimePickerNewBottomLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so parent only gives layout params; the explicit addView below attaches on
    // request, and bind receives the same root either way.
    View root = inflater.inflate(R.layout.future_time_picker_new_bottom_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FutureTimePickerNewBottomLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The id variable is set before each search, so a break leaves it holding the first id not
    // found. For example, with top_divider and two_dots both missing, only top_divider is named.
    missingId: {
      id = R.id.bottom_divider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.btn_no;
      TextView btnNo = ViewBindings.findChildViewById(rootView, id);
      if (btnNo == null) {
        break missingId;
      }

      id = R.id.btn_yes;
      // Looked up as a plain View because it is handed to the nested binding's bind instead of
      // being stored directly.
      View btnYes = ViewBindings.findChildViewById(rootView, id);
      if (btnYes == null) {
        break missingId;
      }
      // Runs only after btn_yes was found. Anything this nested bind throws propagates out
      // uncaught and bypasses the missing-id message below.
      ConfirmAddressDrawerLayoutBinding binding_btnYes = ConfirmAddressDrawerLayoutBinding.bind(btnYes);

      id = R.id.btn_yes_new_design;
      CtaButtonView btnYesNewDesign = ViewBindings.findChildViewById(rootView, id);
      if (btnYesNewDesign == null) {
        break missingId;
      }

      id = R.id.lbl_note_distance;
      TextView lblNoteDistance = ViewBindings.findChildViewById(rootView, id);
      if (lblNoteDistance == null) {
        break missingId;
      }

      id = R.id.numberPickerAmpm;
      NumberPicker numberPickerAmpm = ViewBindings.findChildViewById(rootView, id);
      if (numberPickerAmpm == null) {
        break missingId;
      }

      id = R.id.numberPickerHour;
      NumberPicker numberPickerHour = ViewBindings.findChildViewById(rootView, id);
      if (numberPickerHour == null) {
        break missingId;
      }

      id = R.id.numberPickerMin;
      NumberPicker numberPickerMin = ViewBindings.findChildViewById(rootView, id);
      if (numberPickerMin == null) {
        break missingId;
      }

      id = R.id.time_zone_title;
      TextView timeZoneTitle = ViewBindings.findChildViewById(rootView, id);
      if (timeZoneTitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.top_divider;
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      id = R.id.two_dots;
      NumberPicker twoDots = ViewBindings.findChildViewById(rootView, id);
      if (twoDots == null) {
        break missingId;
      }

      // Cast only after every lookup has succeeded, so a missing child is always reported by id
      // before a wrong root type can throw ClassCastException.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      return new FutureTimePickerNewBottomLayoutBinding((ConstraintLayout) rootView, bottomDivider,
          btnNo, binding_btnYes, btnYesNewDesign, lblNoteDistance, numberPickerAmpm, numberPickerHour,
          numberPickerMin, timeZoneTitle, title, topDivider, twoDots, layout);
    }
    // Only a break gets here; getResourceName yields package:type/entry, so a missing
    // numberPickerMin gives a message ending in id/numberPickerMin.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
