/*
 * Binds the registration screen's layout to typed fields. inflate builds the view tree from
 * R.layout.self_business_registration_activity and passes its root to bind. bind looks up each
 * required child by id and hands them all to the constructor. The root FrameLayout fills both
 * rootView and container, so those two fields hold the same view. A missing child stops bind with
 * a NullPointerException naming the first id not found.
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
import com.veldevia.android.redesign.ui.customviews.LoadingButton;
import com.veldevia.android.redesign.ui.customviews.customButtons.SecondaryButtonView;

public final class SelfBusinessRegistrationActivityBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Same object as rootView, because bind passes the root for both arguments.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final LinearLayout createNewAccount;

  @NonNull
  public final LoadingButton createNewAccountBtn;

  @NonNull
  public final LinearLayout joinExistingAccount;

  @NonNull
  public final SecondaryButtonView joinExistingCompanyBtn;

  @NonNull
  public final TextView joinExistingCompanyTitle;

  @NonNull
  public final TextView registerCompanyBullet1;

  @NonNull
  public final TextView registerCompanyBullet2;

  @NonNull
  public final TextView registerCompanyBullet3;

  @NonNull
  public final ImageView registerCompanyIcon;

  @NonNull
  public final TextView registerCompanyTitle;

  /**
   * Stores the views as given, with no lookup or check; bind is the path that finds them in an
   * inflated tree.
   */
  public SelfBusinessRegistrationActivityBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout container,
      @NonNull LinearLayout createNewAccount, @NonNull LoadingButton createNewAccountBtn,
      @NonNull LinearLayout joinExistingAccount, @NonNull SecondaryButtonView joinExistingCompanyBtn,
      @NonNull TextView joinExistingCompanyTitle, @NonNull TextView registerCompanyBullet1,
      @NonNull TextView registerCompanyBullet2, @NonNull TextView registerCompanyBullet3,
      @NonNull ImageView registerCompanyIcon, @NonNull TextView registerCompanyTitle) {
    this.rootView = rootView;
    this.container = container;
    this.createNewAccount = createNewAccount;
    this.createNewAccountBtn = createNewAccountBtn;
    this.joinExistingAccount = joinExistingAccount;
    this.joinExistingCompanyBtn = joinExistingCompanyBtn;
    this.joinExistingCompanyTitle = joinExistingCompanyTitle;
    this.registerCompanyBullet1 = registerCompanyBullet1;
    this.registerCompanyBullet2 = registerCompanyBullet2;
    this.registerCompanyBullet3 = registerCompanyBullet3;
    this.registerCompanyIcon = registerCompanyIcon;
    this.registerCompanyTitle = registerCompanyTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelfBusinessRegistrationActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the returned view is the layout's
    // own root rather than the parent; passing parent still lets that root get layout params
    // suited to it.
    View root = inflater.inflate(R.layout.self_business_registration_activity, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelfBusinessRegistrationActivityBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // Each step assigns id before its lookup, so a break leaves id naming exactly the view that
    // was not found; the checks run in a fixed order and stop at the first miss.
    missingId: {
      id = R.id.create_new_account;
      // findChildViewById returns null when no view under rootView has this id, and that null
      // sends control to the error path after the block.
      LinearLayout createNewAccount = ViewBindings.findChildViewById(rootView, id);
      if (createNewAccount == null) {
        break missingId;
      }

      // For example, if create_new_account is found but createNewAccountBtn is not, the break here
      // leaves id equal to R.id.createNewAccountBtn, and the later ids are never looked up.
      id = R.id.createNewAccountBtn;
      LoadingButton createNewAccountBtn = ViewBindings.findChildViewById(rootView, id);
      if (createNewAccountBtn == null) {
        break missingId;
      }

      id = R.id.join_existing_account;
      LinearLayout joinExistingAccount = ViewBindings.findChildViewById(rootView, id);
      if (joinExistingAccount == null) {
        break missingId;
      }

      id = R.id.joinExistingCompanyBtn;
      SecondaryButtonView joinExistingCompanyBtn = ViewBindings.findChildViewById(rootView, id);
      if (joinExistingCompanyBtn == null) {
        break missingId;
      }

      id = R.id.joinExistingCompanyTitle;
      TextView joinExistingCompanyTitle = ViewBindings.findChildViewById(rootView, id);
      if (joinExistingCompanyTitle == null) {
        break missingId;
      }

      id = R.id.registerCompanyBullet1;
      TextView registerCompanyBullet1 = ViewBindings.findChildViewById(rootView, id);
      if (registerCompanyBullet1 == null) {
        break missingId;
      }

      id = R.id.registerCompanyBullet2;
      TextView registerCompanyBullet2 = ViewBindings.findChildViewById(rootView, id);
      if (registerCompanyBullet2 == null) {
        break missingId;
      }

      id = R.id.registerCompanyBullet3;
      TextView registerCompanyBullet3 = ViewBindings.findChildViewById(rootView, id);
      if (registerCompanyBullet3 == null) {
        break missingId;
      }

      id = R.id.registerCompanyIcon;
      ImageView registerCompanyIcon = ViewBindings.findChildViewById(rootView, id);
      if (registerCompanyIcon == null) {
        break missingId;
      }

      id = R.id.registerCompanyTitle;
      TextView registerCompanyTitle = ViewBindings.findChildViewById(rootView, id);
      if (registerCompanyTitle == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeed; the casts throw ClassCastException if the root
      // is not a FrameLayout.
      return new SelfBusinessRegistrationActivityBinding((FrameLayout) rootView, (FrameLayout) rootView,
          createNewAccount, createNewAccountBtn, joinExistingAccount, joinExistingCompanyBtn,
          joinExistingCompanyTitle, registerCompanyBullet1, registerCompanyBullet2, registerCompanyBullet3,
          registerCompanyIcon, registerCompanyTitle);
    }
    // Turns the numeric id into its resource name in the package:type/entry form, so the message
    // ends in something like id/createNewAccountBtn and says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
