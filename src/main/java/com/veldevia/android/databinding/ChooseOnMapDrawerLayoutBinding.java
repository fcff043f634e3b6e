/*
 * Binds the choose-on-map drawer layout, a LinearLayout root holding a nested confirm-button
 * layout, an edit-address image, two text views, an edit-pickup frame and a toggleable address
 * title. inflate builds the tree and hands it to bind, which looks up each required child in a
 * fixed order. bind either returns a binding with every field set or throws naming the first id it
 * could not find.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;
import com.veldevia.android.redesign.model.ToggleableTextView;

public final class ChooseOnMapDrawerLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * The included confirm view is wrapped by ConfirmAddressDrawerLayoutBinding.bind, so its own
   * children are reached through this nested binding.
   */
  @NonNull
  public final ConfirmAddressDrawerLayoutBinding chooseOnMapConfirmBtn;

  @NonNull
  public final ImageView chooseOnMapEditAddressImg;

  @NonNull
  public final TextView chooseOnMapLocationErrorSubtitle;

  @NonNull
  public final TextView chooseOnMapTextTitle;

  @NonNull
  public final FrameLayout editPickup;

  /**
   * Set from the root itself by bind, so it is the same object as rootView under a second name.
   */
  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final ToggleableTextView textAddressTitle;

  public ChooseOnMapDrawerLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ConfirmAddressDrawerLayoutBinding chooseOnMapConfirmBtn,
      @NonNull ImageView chooseOnMapEditAddressImg,
      @NonNull TextView chooseOnMapLocationErrorSubtitle,
      @NonNull TextView chooseOnMapTextTitle, @NonNull FrameLayout editPickup,
      @NonNull LinearLayout linearLayout, @NonNull ToggleableTextView textAddressTitle) {
    this.rootView = rootView;
    this.chooseOnMapConfirmBtn = chooseOnMapConfirmBtn;
    this.chooseOnMapEditAddressImg = chooseOnMapEditAddressImg;
    this.chooseOnMapLocationErrorSubtitle = chooseOnMapLocationErrorSubtitle;
    this.chooseOnMapTextTitle = chooseOnMapTextTitle;
    this.editPickup = editPickup;
    this.linearLayout = linearLayout;
    this.textAddressTitle = textAddressTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChooseOnMapDrawerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind receives the layout's own root; parent, when given, only
    // supplies layout params unless attachToParent asks for addView, which then needs parent
    // non-null.
    View root = inflater.inflate(R.layout.choose_on_map_drawer_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChooseOnMapDrawerLayoutBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported in the exception below.
    int id;
    // The return inside the block leaves the method, so the code after the block runs only on a
    // break, with id holding the failing lookup.
    missingId: {
      id = R.id.choose_on_map_confirm_btn;
      View chooseOnMapConfirmBtnView = ViewBindings.findChildViewById(rootView, id);
      if (chooseOnMapConfirmBtnView == null) {
        break missingId;
      }
      // This runs before the later ids are checked, so a failure inside the nested bind propagates
      // before, say, a missing edit_pickup could be reported.
      ConfirmAddressDrawerLayoutBinding chooseOnMapConfirmBtn = ConfirmAddressDrawerLayoutBinding.bind(chooseOnMapConfirmBtnView);

      id = R.id.choose_on_map_edit_address_img;
      // findChildViewById returns the caller's requested type through an unchecked cast, so a view
      // of another class under this id fails with ClassCastException rather than the missing-view
      // error.
      ImageView chooseOnMapEditAddressImg = ViewBindings.findChildViewById(rootView, id);
      if (chooseOnMapEditAddressImg == null) {
        break missingId;
      }

      id = R.id.choose_on_map_location_error_subtitle;
      TextView chooseOnMapLocationErrorSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (chooseOnMapLocationErrorSubtitle == null) {
        break missingId;
      }

      id = R.id.choose_on_map_text_title;
      TextView chooseOnMapTextTitle = ViewBindings.findChildViewById(rootView, id);
      if (chooseOnMapTextTitle == null) {
        break missingId;
      }

      id = R.id.edit_pickup;
      FrameLayout editPickup = ViewBindings.findChildViewById(rootView, id);
      if (editPickup == null) {
        break missingId;
      }

      // Cast here, between lookups, rather than found by id; a root that is not a LinearLayout
      // throws ClassCastException before text_address_title is checked.
      LinearLayout linearLayout = (LinearLayout) rootView;

      id = R.id.text_address_title;
      ToggleableTextView textAddressTitle = ViewBindings.findChildViewById(rootView, id);
      if (textAddressTitle == null) {
        break missingId;
      }

      // Reached only when all six child lookups succeeded, so every field of the new binding is
      // non-null.
      return new ChooseOnMapDrawerLayoutBinding((LinearLayout) rootView, chooseOnMapConfirmBtn,
          chooseOnMapEditAddressImg, chooseOnMapLocationErrorSubtitle, chooseOnMapTextTitle,
          editPickup, linearLayout, textAddressTitle);
    }
    // getResourceName gives the full package:id/entry name; for example, if both edit_pickup and
    // text_address_title are missing, only edit_pickup is reported because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
