/*
 * Binds the generic drawer sheet. inflate creates the sheet layout unattached, optionally adds it
 * to the parent and delegates to bind, which checks twelve child IDs in a fixed order and throws
 * on the first one absent. The view found under the positive button ID is itself bound as a nested
 * layout of its own type, so its inner views are reached through that object. The ConstraintLayout
 * root is stored twice, as rootView and rootLayout, and the holder keeps no other state after
 * construction.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;
import com.veldevia.android.redesign.ui.customviews.CtaButtonView;

public final class GenericDrawerSheetLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View bottomShadow;

  @NonNull
  public final TextView commentText;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final LinearLayout dynamicSubtitle;

  @NonNull
  public final LinearLayout dynamicSubtitle2;

  @NonNull
  public final TextView linkText;

  @NonNull
  public final Button negativeButton;

  /**
   * Typed as a whole nested binding rather than a button view; its fields come from bind running
   * on the child found under the positive button ID.
   */
  @NonNull
  public final ConfirmAddressDrawerLayoutBinding positiveButton;

  @NonNull
  public final CtaButtonView positiveButtonNewDesign;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView title;

  @NonNull
  public final View topShadow;

  /**
   * Same object as rootView; bind fills both from one cast of the root, so they can never differ.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  public GenericDrawerSheetLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bottomShadow, @NonNull TextView commentText, @NonNull TextView contentText,
      @NonNull LinearLayout dynamicSubtitle, @NonNull LinearLayout dynamicSubtitle2,
      @NonNull TextView linkText, @NonNull Button negativeButton,
      @NonNull ConfirmAddressDrawerLayoutBinding positiveButton,
      @NonNull CtaButtonView positiveButtonNewDesign, @NonNull RecyclerView recyclerView,
      @NonNull TextView title, @NonNull View topShadow,
      @NonNull ConstraintLayout rootLayout) {
    this.rootView = rootView;
    this.bottomShadow = bottomShadow;
    this.commentText = commentText;
    this.contentText = contentText;
    this.dynamicSubtitle = dynamicSubtitle;
    this.dynamicSubtitle2 = dynamicSubtitle2;
    this.linkText = linkText;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
    this.positiveButtonNewDesign = positiveButtonNewDesign;
    this.recyclerView = recyclerView;
    this.title = title;
    this.topShadow = topShadow;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GenericDrawerSheetLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching lets the inflater build the root's layout parameters from
    // the parent, yet leaves adding the view to the explicit step below.
    View root = inflater.inflate(R.layout.generic_drawer_sheet_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GenericDrawerSheetLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so when a result is null and the block is left by
    // break, id names exactly the child that could not be found.
    missingId: {
      id = R.id.bottom_shadow;
      View bottomShadow = ViewBindings.findChildViewById(rootView, id);
      if (bottomShadow == null) {
        break missingId;
      }

      id = R.id.comment_text;
      TextView commentText = ViewBindings.findChildViewById(rootView, id);
      if (commentText == null) {
        break missingId;
      }

      id = R.id.content_text;
      TextView contentText = ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      id = R.id.dynamic_subtitle;
      LinearLayout dynamicSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (dynamicSubtitle == null) {
        break missingId;
      }

      id = R.id.dynamic_subtitle2;
      LinearLayout dynamicSubtitle2 = ViewBindings.findChildViewById(rootView, id);
      if (dynamicSubtitle2 == null) {
        break missingId;
      }

      id = R.id.link_text;
      TextView linkText = ViewBindings.findChildViewById(rootView, id);
      if (linkText == null) {
        break missingId;
      }

      id = R.id.negative_button;
      Button negativeButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.positive_button;
      View positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }
      // The nested bind checks the inner children of that view right away, so a missing inner view
      // throws from the nested bind, with the nested ID in its message, before
      // positive_button_new_design and the later IDs are looked up.
      ConfirmAddressDrawerLayoutBinding binding_positiveButton = ConfirmAddressDrawerLayoutBinding.bind(positiveButton);

      id = R.id.positive_button_new_design;
      CtaButtonView positiveButtonNewDesign = ViewBindings.findChildViewById(rootView, id);
      if (positiveButtonNewDesign == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.top_shadow;
      View topShadow = ViewBindings.findChildViewById(rootView, id);
      if (topShadow == null) {
        break missingId;
      }

      // rootView arrives typed as View; this cast fails with a ClassCastException if the root is
      // not a ConstraintLayout, and it runs only after all twelve lookups succeed.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;
      return new GenericDrawerSheetLayoutBinding((ConstraintLayout) rootView, bottomShadow,
          commentText, contentText, dynamicSubtitle, dynamicSubtitle2, linkText, negativeButton,
          binding_positiveButton, positiveButtonNewDesign, recyclerView, title, topShadow,
          rootLayout);
    }
    // For example, if the layout had no top_shadow child, all eleven earlier lookups pass, id is
    // left at R.id.top_shadow and the message ends with that entry's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
