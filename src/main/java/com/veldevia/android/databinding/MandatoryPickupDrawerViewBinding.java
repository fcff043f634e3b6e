/*
 * Binds the mandatory-pickup drawer layout, rooted in a ConstraintLayout, to typed fields. inflate
 * inflates the layout and hands the root to bind. bind looks up six required children in a fixed
 * order and throws naming the first one absent. Two of them are also exposed under a second field
 * name. Each alias holds the same reference as its partner, so both names drive one view.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;
import com.veldevia.android.legacy.controls.NonSwipeableViewPager;
import com.veldevia.android.redesign.ui.customviews.LoadingButton;

public final class MandatoryPickupDrawerViewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgPencil;

  @NonNull
  public final TextView mandatoryPickupPointsViewAddressSubtitle;

  /**
   * Declared as plain View, so bind accepts whatever view type carries this ID. Callers get only
   * the View API unless they cast.
   */
  @NonNull
  public final View mandatoryPickupPointsViewAreaChange;

  /**
   * Typed as the app's LoadingButton; the generic lookup returns it under that type, so a view of
   * another class with this ID fails with ClassCastException at the assignment in bind.
   */
  @NonNull
  public final LoadingButton mandatoryPickupPointsViewButtonConfirm;

  @NonNull
  public final TextView mandatoryPickupPointsViewTextTitle;
  /** The same view as {@link #mandatoryPickupPointsViewTextTitle}, under the name other screens use. */
  public final TextView mandatoryPickupPointsViewLabel;

  @NonNull
  public final NonSwipeableViewPager mandatoryPickupRedesignViewPager;
  /** The same view as {@link #mandatoryPickupRedesignViewPager}, under the name other screens use. */
  public final NonSwipeableViewPager mandatoryPickupPointsViewViewPager;

  /**
   * The constructor takes only the six primary views and fills the two alias fields itself, so
   * callers cannot make an alias point at a different view.
   */
  public MandatoryPickupDrawerViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgPencil, @NonNull TextView mandatoryPickupPointsViewAddressSubtitle,
      @NonNull View mandatoryPickupPointsViewAreaChange,
      @NonNull LoadingButton mandatoryPickupPointsViewButtonConfirm,
      @NonNull TextView mandatoryPickupPointsViewTextTitle,
      @NonNull NonSwipeableViewPager mandatoryPickupRedesignViewPager) {
    this.rootView = rootView;
    this.imgPencil = imgPencil;
    this.mandatoryPickupPointsViewAddressSubtitle = mandatoryPickupPointsViewAddressSubtitle;
    this.mandatoryPickupPointsViewAreaChange = mandatoryPickupPointsViewAreaChange;
    this.mandatoryPickupPointsViewButtonConfirm = mandatoryPickupPointsViewButtonConfirm;
    this.mandatoryPickupPointsViewTextTitle = mandatoryPickupPointsViewTextTitle;
    // The label alias is the title view itself. Setting text through either field changes the same
    // TextView.
    this.mandatoryPickupPointsViewLabel = mandatoryPickupPointsViewTextTitle;
    this.mandatoryPickupRedesignViewPager = mandatoryPickupRedesignViewPager;
    // The pager alias is the redesign pager object, so adapter or page changes made through one
    // field are seen through the other.
    this.mandatoryPickupPointsViewViewPager = mandatoryPickupRedesignViewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MandatoryPickupDrawerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params during inflation. It is added to explicitly below,
    // and it must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.mandatory_pickup_drawer_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MandatoryPickupDrawerViewBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing ID is reported.
    int id;
    // Lookups run top to bottom. For example, if both img_pencil and the confirm button were
    // absent, the message would name img_pencil, because it is checked first.
    missingId: {
      id = R.id.img_pencil;
      ImageView imgPencil = ViewBindings.findChildViewById(rootView, id);
      if (imgPencil == null) {
        break missingId;
      }

      id = R.id.mandatory_pickup_points_view_address_subtitle;
      TextView mandatoryPickupPointsViewAddressSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (mandatoryPickupPointsViewAddressSubtitle == null) {
        break missingId;
      }

      id = R.id.mandatory_pickup_points_view_area_change;
      View mandatoryPickupPointsViewAreaChange = ViewBindings.findChildViewById(rootView, id);
      if (mandatoryPickupPointsViewAreaChange == null) {
        break missingId;
      }

      id = R.id.mandatory_pickup_points_view_button_confirm;
      LoadingButton mandatoryPickupPointsViewButtonConfirm = ViewBindings.findChildViewById(rootView, id);
      if (mandatoryPickupPointsViewButtonConfirm == null) {
        break missingId;
      }

      id = R.id.mandatory_pickup_points_view_text_title;
      TextView mandatoryPickupPointsViewTextTitle = ViewBindings.findChildViewById(rootView, id);
      if (mandatoryPickupPointsViewTextTitle == null) {
        break missingId;
      }

      id = R.id.mandatory_pickup_redesign_view_pager;
      NonSwipeableViewPager mandatoryPickupRedesignViewPager = ViewBindings.findChildViewById(rootView, id);
      if (mandatoryPickupRedesignViewPager == null) {
        break missingId;
      }

      // The root is cast only after all six lookups succeed, so a missing ID is reported before a
      // wrong root type would be.
      return new MandatoryPickupDrawerViewBinding((ConstraintLayout) rootView, imgPencil,
          mandatoryPickupPointsViewAddressSubtitle, mandatoryPickupPointsViewAreaChange,
          mandatoryPickupPointsViewButtonConfirm, mandatoryPickupPointsViewTextTitle,
          mandatoryPickupRedesignViewPager);
    }
    // id still holds the failing ID here; getResourceName converts it to a full resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
