/*
 * Turns an inflated account_switcher_bottom_layout into one object that holds the root and typed
 * references to the bar, the private and business tabs, the promo view and the item list, so
 * callers need no repeated lookups. inflate creates the tree and delegates to bind. bind resolves
 * each child in a fixed order and either returns a binding with every field set or throws. The
 * instance keeps no state beyond these final references.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;
import com.veldevia.android.redesign.ui.customviews.BusinessPromoView;

public final class AccountSwitcherBottomLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  /**
   * When built by bind, this holds the same object as root, because bind assigns it the cast root
   * view instead of looking up a separate child.
   */
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView barActionButton;

  @NonNull
  public final ConstraintLayout barLayout;

  @NonNull
  public final TextView barTxtTitle;

  @NonNull
  public final BusinessPromoView businessPromo;

  @NonNull
  public final ImageView businessTabImage;

  @NonNull
  public final LinearLayout businessTabLayout;

  @NonNull
  public final TextView businessTabText;

  @NonNull
  public final LinearLayout itemsLayout;

  @NonNull
  public final FrameLayout itemsParentLayout;

  @NonNull
  public final ImageView privateTabImage;

  @NonNull
  public final LinearLayout privateTabLayout;

  @NonNull
  public final TextView privateTabText;

  @NonNull
  public final CardView recyclerCardView;

  @NonNull
  public final RecyclerView recyclerItems;

  @NonNull
  public final FrameLayout recyclerLayout;

  @NonNull
  public final LinearLayout tabsLayout;

  public AccountSwitcherBottomLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contentLayout, @NonNull TextView barActionButton,
      @NonNull ConstraintLayout barLayout, @NonNull TextView barTxtTitle,
      @NonNull BusinessPromoView businessPromo, @NonNull ImageView businessTabImage,
      @NonNull LinearLayout businessTabLayout, @NonNull TextView businessTabText,
      @NonNull LinearLayout itemsLayout, @NonNull FrameLayout itemsParentLayout,
      @NonNull ImageView privateTabImage, @NonNull LinearLayout privateTabLayout,
      @NonNull TextView privateTabText, @NonNull CardView recyclerCardView,
      @NonNull RecyclerView recyclerItems, @NonNull FrameLayout recyclerLayout,
      @NonNull LinearLayout tabsLayout) {
    this.root = rootView;
    this.contentLayout = contentLayout;
    this.barActionButton = barActionButton;
    this.barLayout = barLayout;
    this.barTxtTitle = barTxtTitle;
    this.businessPromo = businessPromo;
    this.businessTabImage = businessTabImage;
    this.businessTabLayout = businessTabLayout;
    this.businessTabText = businessTabText;
    this.itemsLayout = itemsLayout;
    this.itemsParentLayout = itemsParentLayout;
    this.privateTabImage = privateTabImage;
    this.privateTabLayout = privateTabLayout;
    this.privateTabText = privateTabText;
    this.recyclerCardView = recyclerCardView;
    this.recyclerItems = recyclerItems;
    this.recyclerLayout = recyclerLayout;
    this.tabsLayout = tabsLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static AccountSwitcherBottomLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the root get layout parameters from parent while
    // attaching stays under the caller's control.
    View root = inflater.inflate(R.layout.account_switcher_bottom_layout, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView on null throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountSwitcherBottomLayoutBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      // No id is searched for the content layout; the root is reused instead. A root of another
      // type raises ClassCastException here, before any child is searched.
      LinearLayout contentLayout = (LinearLayout) rootView;
      // The lookups run in this order, so when several views are missing, bar_action_button is
      // reported before bar_layout, and so on down to tabs_layout. Reordering them changes which
      // id the exception names.
      id = R.id.bar_action_button;
      // findChildViewById searches the views below rootView, so each child may sit at any depth,
      // but the root itself is never matched.
      TextView barActionButton = ViewBindings.findChildViewById(rootView, id);
      if (barActionButton == null) {
        break missingId;
      }

      id = R.id.bar_layout;
      ConstraintLayout barLayout = ViewBindings.findChildViewById(rootView, id);
      if (barLayout == null) {
        break missingId;
      }

      id = R.id.bar_txt_title;
      TextView barTxtTitle = ViewBindings.findChildViewById(rootView, id);
      if (barTxtTitle == null) {
        break missingId;
      }

      id = R.id.businessPromo;
      // findChildViewById returns a generic type that is cast on assignment, so a view of another
      // class registered under this id throws ClassCastException, not the missing-view error.
      BusinessPromoView businessPromo = ViewBindings.findChildViewById(rootView, id);
      if (businessPromo == null) {
        break missingId;
      }

      id = R.id.business_tab_image;
      ImageView businessTabImage = ViewBindings.findChildViewById(rootView, id);
      if (businessTabImage == null) {
        break missingId;
      }

      id = R.id.business_tab_layout;
      LinearLayout businessTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (businessTabLayout == null) {
        break missingId;
      }

      id = R.id.business_tab_text;
      TextView businessTabText = ViewBindings.findChildViewById(rootView, id);
      if (businessTabText == null) {
        break missingId;
      }

      id = R.id.items_layout;
      LinearLayout itemsLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemsLayout == null) {
        break missingId;
      }

      id = R.id.items_parent_layout;
      FrameLayout itemsParentLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemsParentLayout == null) {
        break missingId;
      }

      id = R.id.private_tab_image;
      ImageView privateTabImage = ViewBindings.findChildViewById(rootView, id);
      if (privateTabImage == null) {
        break missingId;
      }

      id = R.id.private_tab_layout;
      LinearLayout privateTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (privateTabLayout == null) {
        break missingId;
      }

      id = R.id.private_tab_text;
      TextView privateTabText = ViewBindings.findChildViewById(rootView, id);
      if (privateTabText == null) {
        break missingId;
      }

      id = R.id.recycler_card_view;
      CardView recyclerCardView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerCardView == null) {
        break missingId;
      }

      id = R.id.recycler_items;
      RecyclerView recyclerItems = ViewBindings.findChildViewById(rootView, id);
      if (recyclerItems == null) {
        break missingId;
      }

      id = R.id.recycler_layout;
      FrameLayout recyclerLayout = ViewBindings.findChildViewById(rootView, id);
      if (recyclerLayout == null) {
        break missingId;
      }

      id = R.id.tabs_layout;
      LinearLayout tabsLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabsLayout == null) {
        break missingId;
      }

      // rootView is passed as root and again through contentLayout, so both fields end up
      // referring to the same LinearLayout.
      return new AccountSwitcherBottomLayoutBinding((LinearLayout) rootView, contentLayout,
          barActionButton, barLayout, barTxtTitle, businessPromo, businessTabImage,
          businessTabLayout, businessTabText, itemsLayout, itemsParentLayout, privateTabImage,
          privateTabLayout, privateTabText, recyclerCardView, recyclerItems, recyclerLayout,
          tabsLayout);
    }
    // id still holds the id of the lookup that failed, and getResourceName turns it into a
    // readable package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
