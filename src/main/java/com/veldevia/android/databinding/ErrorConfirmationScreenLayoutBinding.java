/*
 * Binds the error confirmation screen layout, rooted at a LinearLayout, to typed fields for a
 * call-to-action LoadingButton, a RetryButton, title and subtitle texts and an image. bind finds
 * each required child by ID, stops at the first missing one and reports its resource name in a
 * NullPointerException. Three views are stored under two field names each, and the root also fills
 * rootLayout and contentContainer. Changes made to a view through either of its names therefore
 * act on the same object.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;
import com.veldevia.android.redesign.ui.customviews.LoadingButton;
import com.veldevia.android.redesign.ui.customviews.RetryButton;

public final class ErrorConfirmationScreenLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LoadingButton ctaButton;
  /** The same view as {@link #ctaButton}, under the name other screens use. */
  public final LoadingButton btnCta;

  @NonNull
  public final LinearLayout rootLayout;
  /** The same view as {@link #rootLayout}, under the name other screens use. */
  public final LinearLayout contentContainer;

  @NonNull
  public final RetryButton retryButton;
  /** The same view as {@link #retryButton}, under the name other screens use. */
  public final RetryButton layoutRetry;

  @NonNull
  public final TextView unsupportedAreaSubtitleText;

  @NonNull
  public final TextView unsupportedAreaTitleText;

  @NonNull
  public final ImageView unsupportedImage;

  public ErrorConfirmationScreenLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LoadingButton ctaButton, @NonNull LinearLayout rootLayout,
      @NonNull RetryButton retryButton, @NonNull TextView unsupportedAreaSubtitleText,
      @NonNull TextView unsupportedAreaTitleText, @NonNull ImageView unsupportedImage) {
    this.rootView = rootView;
    this.ctaButton = ctaButton;
    this.btnCta = ctaButton;
    this.rootLayout = rootLayout;
    this.contentContainer = rootLayout;
    this.retryButton = retryButton;
    this.layoutRetry = retryButton;
    this.unsupportedAreaSubtitleText = unsupportedAreaSubtitleText;
    this.unsupportedAreaTitleText = unsupportedAreaTitleText;
    this.unsupportedImage = unsupportedImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ErrorConfirmationScreenLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters; with attachToParent true it must be non-null, since
    // addView is then called on it.
    View root = inflater.inflate(R.layout.error_confirmation_screen_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ErrorConfirmationScreenLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so a break leaves the ID of the missing view for the message
    // below.
    missingId: {
      id = R.id.btn_cta;
      LoadingButton ctaButton = ViewBindings.findChildViewById(rootView, id);
      if (ctaButton == null) {
        break missingId;
      }

      // rootLayout is the root itself, cast without a lookup; a root that is not a LinearLayout
      // throws ClassCastException here rather than the missing-view error.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.layout_retry;
      RetryButton retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.text_unsupported_area_subtitle;
      TextView unsupportedAreaSubtitleText = ViewBindings.findChildViewById(rootView, id);
      if (unsupportedAreaSubtitleText == null) {
        break missingId;
      }

      id = R.id.text_unsupported_area_title;
      TextView unsupportedAreaTitleText = ViewBindings.findChildViewById(rootView, id);
      if (unsupportedAreaTitleText == null) {
        break missingId;
      }

      id = R.id.unsupported_img;
      ImageView unsupportedImage = ViewBindings.findChildViewById(rootView, id);
      if (unsupportedImage == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and rootLayout, and the constructor aliases
      // rootLayout again as contentContainer, so three fields name one object.
      return new ErrorConfirmationScreenLayoutBinding((LinearLayout) rootView, ctaButton, rootLayout,
          retryButton, unsupportedAreaSubtitleText, unsupportedAreaTitleText, unsupportedImage);
    }
    // Reached only by a break; the numeric ID is turned into its resource name so the exception
    // says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
