/*
 * Binds the error sheet layout: inflate builds the view tree from R.layout.error_sheet, and bind
 * looks up eighteen child views by id and stores them with the ConstraintLayout root in final
 * fields. One of those children, the view with id positive_button, is not stored as a widget; it
 * is passed to ConfirmAddressDrawerLayoutBinding.bind, so this binding holds another binding. The
 * lookups run in a fixed order and stop at the first absent id, which becomes an exception naming
 * that resource. Callers therefore get either a fully populated binding or an exception, never a
 * partly filled one.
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
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;
import com.veldevia.android.redesign.ui.customviews.CtaButtonView;

public final class ErrorSheetBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final Guideline buttonsGuideline;

  @NonNull
  public final TextView linkText;

  @NonNull
  public final TextView negativeButton;

  /**
   * Not a view: this is the binding that ConfirmAddressDrawerLayoutBinding.bind built from the
   * view found under the id positive_button.
   */
  @NonNull
  public final ConfirmAddressDrawerLayoutBinding positiveButtonBinding;

  @NonNull
  public final CtaButtonView positiveButtonNewDesign;

  /**
   * row12Group, row1Group and row2Group are ConstraintLayout Group helpers, so a visibility change
   * on one applies to every view that group references in the layout.
   */
  @NonNull
  public final Group row12Group;

  @NonNull
  public final Group row1Group;

  @NonNull
  public final Group row2Group;

  @NonNull
  public final TextView subSubtitleText1;

  @NonNull
  public final TextView subSubtitleText2;

  @NonNull
  public final ImageView subtitleImage1;

  @NonNull
  public final ImageView subtitleImage12;

  @NonNull
  public final ImageView subtitleImage2;

  @NonNull
  public final TextView subtitleText1;

  @NonNull
  public final TextView subtitleText12;

  @NonNull
  public final TextView subtitleText2;

  @NonNull
  public final TextView title;

  /**
   * Stores each argument as given and checks nothing, so bind is the path that guarantees every
   * field points at a real view.
   */
  public ErrorSheetBinding(@NonNull ConstraintLayout rootView, @NonNull TextView contentText,
      @NonNull Guideline buttonsGuideline, @NonNull TextView linkText,
      @NonNull TextView negativeButton, @NonNull ConfirmAddressDrawerLayoutBinding positiveButtonBinding,
      @NonNull CtaButtonView positiveButtonNewDesign, @NonNull Group row12Group,
      @NonNull Group row1Group, @NonNull Group row2Group, @NonNull TextView subSubtitleText1,
      @NonNull TextView subSubtitleText2, @NonNull ImageView subtitleImage1,
      @NonNull ImageView subtitleImage12, @NonNull ImageView subtitleImage2,
      @NonNull TextView subtitleText1, @NonNull TextView subtitleText12,
      @NonNull TextView subtitleText2, @NonNull TextView title) {
    this.rootView = rootView;
    this.contentText = contentText;
    this.buttonsGuideline = buttonsGuideline;
    this.linkText = linkText;
    this.negativeButton = negativeButton;
    this.positiveButtonBinding = positiveButtonBinding;
    this.positiveButtonNewDesign = positiveButtonNewDesign;
    this.row12Group = row12Group;
    this.row1Group = row1Group;
    this.row2Group = row2Group;
    this.subSubtitleText1 = subSubtitleText1;
    this.subSubtitleText2 = subSubtitleText2;
    this.subtitleImage1 = subtitleImage1;
    this.subtitleImage12 = subtitleImage12;
    this.subtitleImage2 = subtitleImage2;
    this.subtitleText1 = subtitleText1;
    this.subtitleText12 = subtitleText12;
    this.subtitleText2 = subtitleText2;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ErrorSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false still lets a non-null parent supply layout params, and
    // it returns the layout's own root rather than the parent, so bind sees the right view.
    // Attaching is done afterwards; if attachToParent is true and parent is null, addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.error_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ErrorSheetBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.content_text;
      // findChildViewById searches the views under rootView and returns null when the id is
      // absent. Its generic result is cast to the declared type, so a view of another class at
      // this id fails with ClassCastException.
      TextView contentText = ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      id = R.id.guideline_buttons;
      Guideline buttonsGuideline = ViewBindings.findChildViewById(rootView, id);
      if (buttonsGuideline == null) {
        break missingId;
      }

      id = R.id.link_text;
      TextView linkText = ViewBindings.findChildViewById(rootView, id);
      if (linkText == null) {
        break missingId;
      }

      id = R.id.negative_button;
      TextView negativeButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.positive_button;
      View positiveButtonView = ViewBindings.findChildViewById(rootView, id);
      if (positiveButtonView == null) {
        break missingId;
      }
      // The found view is handed to the nested binding's bind; any failure there comes from that
      // method, and the missingId handling below is not reached for it.
      ConfirmAddressDrawerLayoutBinding positiveButtonBinding = ConfirmAddressDrawerLayoutBinding.bind(positiveButtonView);

      id = R.id.positive_button_new_design;
      CtaButtonView positiveButtonNewDesign = ViewBindings.findChildViewById(rootView, id);
      if (positiveButtonNewDesign == null) {
        break missingId;
      }

      id = R.id.row_1_2group;
      Group row12Group = ViewBindings.findChildViewById(rootView, id);
      if (row12Group == null) {
        break missingId;
      }

      id = R.id.row_1_group;
      Group row1Group = ViewBindings.findChildViewById(rootView, id);
      if (row1Group == null) {
        break missingId;
      }

      id = R.id.row_2_group;
      Group row2Group = ViewBindings.findChildViewById(rootView, id);
      if (row2Group == null) {
        break missingId;
      }

      id = R.id.sub_subtitle_text1;
      TextView subSubtitleText1 = ViewBindings.findChildViewById(rootView, id);
      if (subSubtitleText1 == null) {
        break missingId;
      }

      id = R.id.sub_subtitle_text2;
      TextView subSubtitleText2 = ViewBindings.findChildViewById(rootView, id);
      if (subSubtitleText2 == null) {
        break missingId;
      }

      id = R.id.subtitle_Image1;
      ImageView subtitleImage1 = ViewBindings.findChildViewById(rootView, id);
      if (subtitleImage1 == null) {
        break missingId;
      }

      id = R.id.subtitle_Image1_2;
      ImageView subtitleImage12 = ViewBindings.findChildViewById(rootView, id);
      if (subtitleImage12 == null) {
        break missingId;
      }

      id = R.id.subtitle_Image2;
      ImageView subtitleImage2 = ViewBindings.findChildViewById(rootView, id);
      if (subtitleImage2 == null) {
        break missingId;
      }

      id = R.id.subtitle_text1;
      TextView subtitleText1 = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText1 == null) {
        break missingId;
      }

      id = R.id.subtitle_text1_2;
      TextView subtitleText12 = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText12 == null) {
        break missingId;
      }

      id = R.id.subtitle_text2;
      TextView subtitleText2 = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText2 == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups succeed. The root cast throws ClassCastException if
      // the layout's root is not a ConstraintLayout.
      return new ErrorSheetBinding((ConstraintLayout) rootView, contentText, buttonsGuideline,
          linkText, negativeButton, positiveButtonBinding, positiveButtonNewDesign, row12Group,
          row1Group, row2Group, subSubtitleText1, subSubtitleText2, subtitleImage1, subtitleImage12,
          subtitleImage2, subtitleText1, subtitleText12, subtitleText2, title);
    }
    // id still holds the lookup that failed. For example, if content_text and guideline_buttons
    // are found but link_text is not, id is R.id.link_text, and the message ends with that
    // resource's full package:type/entry name, ending in id/link_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
