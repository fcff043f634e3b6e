/*
 * Holds the views of one optin_drawer_sheet_layout tree: a ConstraintLayout root with an
 * animation, an image, two labels and two actions. inflate creates the tree and passes its root to
 * bind. bind looks up six children by ID in a fixed order, then casts the root last. It returns a
 * binding only if every child is present and the root is a ConstraintLayout. Otherwise it throws,
 * for a missing child naming the first ID it did not find.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.veldevia.android.R;

/**
 * A view binding object that holds references to UI elements in the optin_drawer_sheet_layout.xml layout file.
 */
public final class OptinDrawerSheetLayoutBinding implements ViewBinding {
  /**
   * This is the same object as containerLayout, because bind passes the cast root twice.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * This field is a LottieAnimationView from the Lottie library, so animation control goes through
   * that class, not a platform view.
   */
  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView bodyText;

  @NonNull
  public final TextView commentText;

  /**
   * Although named as a button, negativeButton is declared as a TextView, so callers get only
   * TextView methods; positiveButton is a real Button.
   */
  @NonNull
  public final TextView negativeButton;

  @NonNull
  public final Button positiveButton;

  @NonNull
  public final ConstraintLayout containerLayout;

  public OptinDrawerSheetLayoutBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull LottieAnimationView animationView, @NonNull ImageView imageView,
      @NonNull TextView bodyText, @NonNull TextView commentText, @NonNull TextView negativeButton,
      @NonNull Button positiveButton, @NonNull ConstraintLayout containerLayout) {
    this.rootLayout = rootLayout;
    this.animationView = animationView;
    this.imageView = imageView;
    this.bodyText = bodyText;
    this.commentText = commentText;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
    this.containerLayout = containerLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static OptinDrawerSheetLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation uses the parent only for layout parameters; a true attachToParent adds the root
    // afterwards and requires a non-null parent.
    View root = inflater.inflate(R.layout.optin_drawer_sheet_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OptinDrawerSheetLayoutBinding bind(@NonNull View rootView) {
    int id;

    // the first missing view stops the lookup and is reported
    missingId: {
      // The lookups run optin_animation, optin_image, optin_lbl_body, optin_lbl_comment,
      // optin_negative_button, then optin_positive_button; each is assigned to id before the
      // search, so a failure leaves that ID for the error message.
      id = R.id.optin_animation;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.optin_image;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.optin_lbl_body;
      TextView bodyText = ViewBindings.findChildViewById(rootView, id);
      if (bodyText == null) {
        break missingId;
      }

      id = R.id.optin_lbl_comment;
      TextView commentText = ViewBindings.findChildViewById(rootView, id);
      if (commentText == null) {
        break missingId;
      }

      id = R.id.optin_negative_button;
      // The lookup is typed as TextView, so any view at optin_negative_button that extends
      // TextView is accepted here, a Button included.
      TextView negativeButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.optin_positive_button;
      Button positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      // The cast comes after all six lookups, so a wrong root type raises ClassCastException only
      // when every child was found.
      ConstraintLayout containerLayout = (ConstraintLayout) rootView;

      return new OptinDrawerSheetLayoutBinding(containerLayout, animationView, imageView,
          bodyText, commentText, negativeButton, positiveButton, containerLayout);
    }

    // For example, if both optin_lbl_comment and optin_positive_button are absent, the block stops
    // at the comment label, so only optin_lbl_comment is named.
    String missingIdName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingIdName));
  }
}
