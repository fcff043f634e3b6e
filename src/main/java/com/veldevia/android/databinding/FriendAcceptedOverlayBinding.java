/*
 * Binds the friend-accepted overlay: bind finds eight children by id under a RelativeLayout root,
 * among them a close image, an earn button, two text views, a background image and an
 * AutoResizeTextView coin label. The root is cast once, midway through the lookups, and passed as
 * both rootView and containerLayout, so those two fields hold the same object. Any absent id stops
 * bind and produces an exception naming that resource. inflate only creates the tree and delegates
 * to bind.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;
import com.veldevia.android.legacy.controls.AutoResizeTextView;

public final class FriendAcceptedOverlayBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button earnButton;

  /**
   * fffLayout and textGroup are RelativeLayout containers found by id below the root; they are
   * distinct views from the root itself.
   */
  @NonNull
  public final RelativeLayout fffLayout;

  @NonNull
  public final RelativeLayout textGroup;

  @NonNull
  public final ImageView bigCoinBackground;

  @NonNull
  public final ImageView closeImage;

  /**
   * The view at lbl_coin_big must be an AutoResizeTextView, or the generic lookup's cast fails
   * with ClassCastException.
   */
  @NonNull
  public final AutoResizeTextView bigCoinLabel;

  /**
   * Same instance as rootView.
   */
  @NonNull
  public final RelativeLayout containerLayout;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  /**
   * rootView and containerLayout arrive as separate parameters, but bind supplies the same object
   * for both.
   */
  public FriendAcceptedOverlayBinding(@NonNull RelativeLayout rootView, @NonNull Button earnButton,
      @NonNull RelativeLayout fffLayout, @NonNull RelativeLayout textGroup,
      @NonNull ImageView bigCoinBackground, @NonNull ImageView closeImage,
      @NonNull AutoResizeTextView bigCoinLabel, @NonNull RelativeLayout containerLayout,
      @NonNull TextView subtitleText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.earnButton = earnButton;
    this.fffLayout = fffLayout;
    this.textGroup = textGroup;
    this.bigCoinBackground = bigCoinBackground;
    this.closeImage = closeImage;
    this.bigCoinLabel = bigCoinLabel;
    this.containerLayout = containerLayout;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FriendAcceptedOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false returns the overlay's own RelativeLayout, not the
    // parent, so bind casts and searches the right view. Passing true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.friend_accepted_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FriendAcceptedOverlayBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btn_earn;
      Button earnButton = ViewBindings.findChildViewById(rootView, id);
      if (earnButton == null) {
        break missingId;
      }

      id = R.id.fff;
      RelativeLayout fffLayout = ViewBindings.findChildViewById(rootView, id);
      if (fffLayout == null) {
        break missingId;
      }

      id = R.id.group_txt;
      RelativeLayout textGroup = ViewBindings.findChildViewById(rootView, id);
      if (textGroup == null) {
        break missingId;
      }

      id = R.id.img_big_coin_bg;
      ImageView bigCoinBackground = ViewBindings.findChildViewById(rootView, id);
      if (bigCoinBackground == null) {
        break missingId;
      }

      id = R.id.img_close;
      ImageView closeImage = ViewBindings.findChildViewById(rootView, id);
      if (closeImage == null) {
        break missingId;
      }

      id = R.id.lbl_coin_big;
      AutoResizeTextView bigCoinLabel = ViewBindings.findChildViewById(rootView, id);
      if (bigCoinLabel == null) {
        break missingId;
      }

      // The root cast sits between the lookups: a root that is not a RelativeLayout throws
      // ClassCastException here, after the first six ids are checked but before txt_subtitle and
      // txt_title.
      RelativeLayout containerLayout = (RelativeLayout) rootView;

      id = R.id.txt_subtitle;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // containerLayout is passed twice, once as the root and once for the containerLayout field.
      return new FriendAcceptedOverlayBinding(containerLayout, earnButton, fffLayout,
          textGroup, bigCoinBackground, closeImage, bigCoinLabel, containerLayout, subtitleText,
          titleText);
    }
    // For example, if every id up to txt_subtitle is found and txt_title is missing, id is
    // R.id.txt_title and its full resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
