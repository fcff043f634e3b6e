package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;
import com.veldevia.android.legacy.controls.HelpImageView;
import com.veldevia.android.legacy.controls.bubble.BubbleFrameLayout;
import com.veldevia.android.legacy.controls.map.TouchableMapView;

/**
 * Binds the sixteen required views of the gett_together_activity layout under its FrameLayout
 * root.
 */
public final class GettTogetherActivityBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView btnLocate;

  @NonNull
  public final BubbleFrameLayout bubbleContainer;

  @NonNull
  public final BubbleFrameLayout bubbleLineFtueIndication;

  @NonNull
  public final BubbleFrameLayout bubbleLineFtuePickup;

  @NonNull
  public final HelpImageView buttonHelp;

  @NonNull
  public final FrameLayout cancellationContainer;

  @NonNull
  public final RelativeLayout controlGroup;

  @NonNull
  public final FrameLayout fullContainer;

  @NonNull
  public final FrameLayout imageMeInfo;

  @NonNull
  public final TextView imageMeInfoText;

  @NonNull
  public final ImageView imgMeLines;

  @NonNull
  public final RelativeLayout mainContainer;

  @NonNull
  public final TouchableMapView map;

  @NonNull
  public final FrameLayout partialContainer;

  @NonNull
  public final View pickupOverlayMask;

  @NonNull
  public final FrameLayout topGroup;

  public GettTogetherActivityBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnLocate,
      @NonNull BubbleFrameLayout bubbleContainer,
      @NonNull BubbleFrameLayout bubbleLineFtueIndication,
      @NonNull BubbleFrameLayout bubbleLineFtuePickup, @NonNull HelpImageView buttonHelp,
      @NonNull FrameLayout cancellationContainer, @NonNull RelativeLayout controlGroup,
      @NonNull FrameLayout fullContainer, @NonNull FrameLayout imageMeInfo,
      @NonNull TextView imageMeInfoText, @NonNull ImageView imgMeLines,
      @NonNull RelativeLayout mainContainer, @NonNull TouchableMapView map,
      @NonNull FrameLayout partialContainer, @NonNull View pickupOverlayMask,
      @NonNull FrameLayout topGroup) {
    this.rootView = rootView;
    this.btnLocate = btnLocate;
    this.bubbleContainer = bubbleContainer;
    this.bubbleLineFtueIndication = bubbleLineFtueIndication;
    this.bubbleLineFtuePickup = bubbleLineFtuePickup;
    this.buttonHelp = buttonHelp;
    this.cancellationContainer = cancellationContainer;
    this.controlGroup = controlGroup;
    this.fullContainer = fullContainer;
    this.imageMeInfo = imageMeInfo;
    this.imageMeInfoText = imageMeInfoText;
    this.imgMeLines = imgMeLines;
    this.mainContainer = mainContainer;
    this.map = map;
    this.partialContainer = partialContainer;
    this.pickupOverlayMask = pickupOverlayMask;
    this.topGroup = topGroup;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GettTogetherActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. With attachToParent true, parent must be non-null
    // for addView, and bind then runs on the attached root.
    View root = inflater.inflate(R.layout.gett_together_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * All sixteen lookups must succeed. The first null aborts with that view's id, and later views
   * are not searched. A new field needs a lookup here and a constructor argument in the same
   * position.
   */
  @NonNull
  public static GettTogetherActivityBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // id is overwritten before each lookup, which lets the code after this block report the
    // failing view without tracking it separately.
    missingId: {
      id = R.id.btn_locate;
      // findChildViewById is generic, so a view found under this id but of another class throws
      // ClassCastException here instead of yielding null.
      ImageView btnLocate = ViewBindings.findChildViewById(rootView, id);
      if (btnLocate == null) {
        break missingId;
      }

      id = R.id.bubble_container;
      BubbleFrameLayout bubbleContainer = ViewBindings.findChildViewById(rootView, id);
      if (bubbleContainer == null) {
        break missingId;
      }

      id = R.id.bubble_line_ftue_indication;
      BubbleFrameLayout bubbleLineFtueIndication = ViewBindings.findChildViewById(rootView, id);
      if (bubbleLineFtueIndication == null) {
        break missingId;
      }

      id = R.id.bubble_line_ftue_pickup;
      BubbleFrameLayout bubbleLineFtuePickup = ViewBindings.findChildViewById(rootView, id);
      if (bubbleLineFtuePickup == null) {
        break missingId;
      }

      id = R.id.button_help;
      HelpImageView buttonHelp = ViewBindings.findChildViewById(rootView, id);
      if (buttonHelp == null) {
        break missingId;
      }

      id = R.id.cancellation_container;
      FrameLayout cancellationContainer = ViewBindings.findChildViewById(rootView, id);
      if (cancellationContainer == null) {
        break missingId;
      }

      id = R.id.control_group;
      RelativeLayout controlGroup = ViewBindings.findChildViewById(rootView, id);
      if (controlGroup == null) {
        break missingId;
      }

      id = R.id.full_container;
      FrameLayout fullContainer = ViewBindings.findChildViewById(rootView, id);
      if (fullContainer == null) {
        break missingId;
      }

      id = R.id.image_me_info;
      FrameLayout imageMeInfo = ViewBindings.findChildViewById(rootView, id);
      if (imageMeInfo == null) {
        break missingId;
      }

      id = R.id.image_me_info_text;
      TextView imageMeInfoText = ViewBindings.findChildViewById(rootView, id);
      if (imageMeInfoText == null) {
        break missingId;
      }

      id = R.id.img_me_lines;
      ImageView imgMeLines = ViewBindings.findChildViewById(rootView, id);
      if (imgMeLines == null) {
        break missingId;
      }

      id = R.id.main_container;
      RelativeLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.map;
      TouchableMapView map = ViewBindings.findChildViewById(rootView, id);
      if (map == null) {
        break missingId;
      }

      id = R.id.partial_container;
      FrameLayout partialContainer = ViewBindings.findChildViewById(rootView, id);
      if (partialContainer == null) {
        break missingId;
      }

      id = R.id.pickup_overlay_mask;
      // Declared as plain View, so any view class under this id is accepted.
      View pickupOverlayMask = ViewBindings.findChildViewById(rootView, id);
      if (pickupOverlayMask == null) {
        break missingId;
      }

      id = R.id.top_group;
      FrameLayout topGroup = ViewBindings.findChildViewById(rootView, id);
      if (topGroup == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout root is not a FrameLayout.
      return new GettTogetherActivityBinding((FrameLayout) rootView, btnLocate, bubbleContainer,
          bubbleLineFtueIndication, bubbleLineFtuePickup, buttonHelp, cancellationContainer,
          controlGroup, fullContainer, imageMeInfo, imageMeInfoText, imgMeLines, mainContainer, map,
          partialContainer, pickupOverlayMask, topGroup);
    }
    // getResourceName turns the numeric id into a readable name for the message, e.g. one ending
    // in id/map. It throws Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
