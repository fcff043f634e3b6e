/*
 * Binds one coupon card, a CardView root holding an inner card, an icon, a date area with
 * background and title, several text views and a validity line. inflate builds the card and hands
 * it to bind, which looks up ten required children in a fixed order. bind either returns a binding
 * with every field non-null or throws naming the first missing id; it suits per-item binding in a
 * list.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;

public final class CouponItemViewBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final TextView areaValidationText;

  @NonNull
  public final CardView couponLayout;

  @NonNull
  public final TextView date;

  /**
   * Typed as plain View, so any view class under date_background satisfies the lookup.
   */
  @NonNull
  public final View dateBackground;

  @NonNull
  public final TextView dateTitle;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView validity;

  public CouponItemViewBinding(@NonNull CardView rootView,
      @NonNull TextView areaValidationText, @NonNull CardView couponLayout, @NonNull TextView date,
      @NonNull View dateBackground, @NonNull TextView dateTitle, @NonNull ImageView icon,
      @NonNull TextView subtitle, @NonNull TextView text, @NonNull TextView title,
      @NonNull TextView validity) {
    this.rootView = rootView;
    this.areaValidationText = areaValidationText;
    this.couponLayout = couponLayout;
    this.date = date;
    this.dateBackground = dateBackground;
    this.dateTitle = dateTitle;
    this.icon = icon;
    this.subtitle = subtitle;
    this.text = text;
    this.title = title;
    this.validity = validity;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CouponItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind gets the CardView root; a list adapter would normally pass its
    // parent with attachToParent false so the item gets layout params without being added.
    View root = inflater.inflate(R.layout.coupon_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CouponItemViewBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported in the exception below.
    int id;
    // The return at the end of the block skips the exception; each break leaves id holding the
    // lookup that failed.
    missingId: {
      id = R.id.area_validation_text;
      TextView areaValidationText = ViewBindings.findChildViewById(rootView, id);
      if (areaValidationText == null) {
        break missingId;
      }

      id = R.id.coupon_layout;
      // Found beneath the root card, so this is a separate CardView from rootView.
      CardView couponLayout = ViewBindings.findChildViewById(rootView, id);
      if (couponLayout == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.date_background;
      View dateBackground = ViewBindings.findChildViewById(rootView, id);
      if (dateBackground == null) {
        break missingId;
      }

      id = R.id.date_title;
      TextView dateTitle = ViewBindings.findChildViewById(rootView, id);
      if (dateTitle == null) {
        break missingId;
      }

      id = R.id.icon;
      // The lookup casts to ImageView without a check, so a view of another class under icon
      // throws ClassCastException instead of the missing-view error.
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.validity;
      TextView validity = ViewBindings.findChildViewById(rootView, id);
      if (validity == null) {
        break missingId;
      }

      // A root that is not a CardView fails with ClassCastException only here, after all ten child
      // lookups have passed.
      return new CouponItemViewBinding((CardView) rootView, areaValidationText, couponLayout, date,
          dateBackground, dateTitle, icon, subtitle, text, title, validity);
    }
    // With date and validity both missing, the message names date, the earlier lookup, in the
    // package:id/date form returned by getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
