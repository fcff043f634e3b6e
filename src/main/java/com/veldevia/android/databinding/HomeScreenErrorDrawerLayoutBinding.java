/*
 * Collects typed references to every view of the home error drawer, so screen code can switch
 * among its error states without its own lookups. inflate builds the layout and passes the root to
 * bind. bind resolves fourteen children in a fixed order and hands the enable-location include to
 * that layout's own binding. All fourteen must exist: the first absent one stops the walk and its
 * resource name goes into a NullPointerException. Any exception from the nested bind leaves this
 * method directly.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;
import com.veldevia.android.redesign.ui.customviews.RetryButton;

/**
 * Binding of the classic home error drawer: a frame whose content container holds the three error
 * layouts (no categories with its retry button, no GPS with the enable-location button, invalid
 * pickup). getRoot returns rootView.
 */
public final class HomeScreenErrorDrawerLayoutBinding implements ViewBinding {
  /**
   * Unlike the other fields this one is not final, so getRoot reflects any later assignment to it.
   */
  @NonNull
  public FrameLayout rootView;

  @NonNull
  public final FrameLayout contentContainer;

  /**
   * Nested binding for the enable-location include, created from the view found under
   * enableLocationLayout rather than the raw view.
   */
  @NonNull
  public final EnableLocationLayoutBinding enableLocationLayout;

  @NonNull
  public final LinearLayout noCategoriesLayout;

  @NonNull
  public final TextView noCategoriesTitle;

  @NonNull
  public final TextView noCategoriesDescription;

  /**
   * Declared as RetryButton, so the view under retryButton must be that class or a subclass;
   * otherwise the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final RetryButton retryButton;

  @NonNull
  public final LinearLayout noGpsLayout;

  @NonNull
  public final TextView noGpsTitle;

  @NonNull
  public final TextView noGpsDescription;

  @NonNull
  public final TextView noGpsEnterDestination;
  /** The same view as {@link #noGpsEnterDestination}, under the name other screens use. */
  public final TextView enterDestinationButton;

  @NonNull
  public final LinearLayout pickupInvalidLayout;

  @NonNull
  public final TextView pickupInvalidTitle;

  @NonNull
  public final TextView pickupInvalidDescription;

  /**
   * Separate from noGpsEnterDestination; only the no-GPS view is also reachable as
   * enterDestinationButton.
   */
  @NonNull
  public final TextView pickupInvalidEnterDestination;

  /**
   * Stores each argument as given and sets enterDestinationButton to the same object as
   * noGpsEnterDestination, so both final fields point at one view.
   */
  public HomeScreenErrorDrawerLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout contentContainer,
      @NonNull EnableLocationLayoutBinding enableLocationLayout,
      @NonNull LinearLayout noCategoriesLayout,
      @NonNull TextView noCategoriesTitle,
      @NonNull TextView noCategoriesDescription,
      @NonNull RetryButton retryButton,
      @NonNull LinearLayout noGpsLayout,
      @NonNull TextView noGpsTitle,
      @NonNull TextView noGpsDescription,
      @NonNull TextView noGpsEnterDestination,
      @NonNull LinearLayout pickupInvalidLayout,
      @NonNull TextView pickupInvalidTitle,
      @NonNull TextView pickupInvalidDescription,
      @NonNull TextView pickupInvalidEnterDestination) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.enableLocationLayout = enableLocationLayout;
    this.noCategoriesLayout = noCategoriesLayout;
    this.noCategoriesTitle = noCategoriesTitle;
    this.noCategoriesDescription = noCategoriesDescription;
    this.retryButton = retryButton;
    this.noGpsLayout = noGpsLayout;
    this.noGpsTitle = noGpsTitle;
    this.noGpsDescription = noGpsDescription;
    this.noGpsEnterDestination = noGpsEnterDestination;
    this.enterDestinationButton = noGpsEnterDestination;
    this.pickupInvalidLayout = pickupInvalidLayout;
    this.pickupInvalidTitle = pickupInvalidTitle;
    this.pickupInvalidDescription = pickupInvalidDescription;
    this.pickupInvalidEnterDestination = pickupInvalidEnterDestination;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeScreenErrorDrawerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so parent only supplies layout params; the optional addView
    // below is the one place the view joins parent.
    View root = inflater.inflate(R.layout.home_screen_error_drawer_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeScreenErrorDrawerLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the required child view that is missing.
    int id;
    missingId: {
      // Lookups run in constructor order. findChildViewById searches the root's descendants, never
      // the root itself, and returns null for a root that is not a ViewGroup, which fails here
      // first.
      id = R.id.contentContainer;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.enableLocationLayout;
      // Found as a plain View because the nested binding below does the typed lookups inside it.
      View enableLocationLayout = ViewBindings.findChildViewById(rootView, id);
      if (enableLocationLayout == null) {
        break missingId;
      }
      // Runs before the no-categories checks, so a fault inside the include is reported ahead of
      // any missing id later in this list.
      EnableLocationLayoutBinding binding_enableLocationLayout = EnableLocationLayoutBinding.bind(enableLocationLayout);

      id = R.id.noCategoriesLayout;
      LinearLayout noCategoriesLayout = ViewBindings.findChildViewById(rootView, id);
      if (noCategoriesLayout == null) {
        break missingId;
      }

      id = R.id.noCategoriesTitle;
      TextView noCategoriesTitle = ViewBindings.findChildViewById(rootView, id);
      if (noCategoriesTitle == null) {
        break missingId;
      }

      id = R.id.noCategoriesDescription;
      TextView noCategoriesDescription = ViewBindings.findChildViewById(rootView, id);
      if (noCategoriesDescription == null) {
        break missingId;
      }

      id = R.id.retryButton;
      RetryButton retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.noGpsLayout;
      LinearLayout noGpsLayout = ViewBindings.findChildViewById(rootView, id);
      if (noGpsLayout == null) {
        break missingId;
      }

      id = R.id.noGpsTitle;
      TextView noGpsTitle = ViewBindings.findChildViewById(rootView, id);
      if (noGpsTitle == null) {
        break missingId;
      }

      id = R.id.noGpsDescription;
      TextView noGpsDescription = ViewBindings.findChildViewById(rootView, id);
      if (noGpsDescription == null) {
        break missingId;
      }

      id = R.id.noGpsEnterDestination;
      TextView noGpsEnterDestination = ViewBindings.findChildViewById(rootView, id);
      if (noGpsEnterDestination == null) {
        break missingId;
      }

      id = R.id.pickupInvalidLayout;
      LinearLayout pickupInvalidLayout = ViewBindings.findChildViewById(rootView, id);
      if (pickupInvalidLayout == null) {
        break missingId;
      }

      id = R.id.pickupInvalidTitle;
      TextView pickupInvalidTitle = ViewBindings.findChildViewById(rootView, id);
      if (pickupInvalidTitle == null) {
        break missingId;
      }

      id = R.id.pickupInvalidDescription;
      TextView pickupInvalidDescription = ViewBindings.findChildViewById(rootView, id);
      if (pickupInvalidDescription == null) {
        break missingId;
      }

      id = R.id.pickupInvalidEnterDestination;
      TextView pickupInvalidEnterDestination = ViewBindings.findChildViewById(rootView, id);
      if (pickupInvalidEnterDestination == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only here, after every lookup succeeded, so a wrong root
      // type surfaces as ClassCastException rather than the missing-id error.
      return new HomeScreenErrorDrawerLayoutBinding((FrameLayout) rootView, contentContainer, binding_enableLocationLayout, noCategoriesLayout, noCategoriesTitle, noCategoriesDescription, retryButton, noGpsLayout, noGpsTitle, noGpsDescription, noGpsEnterDestination, pickupInvalidLayout, pickupInvalidTitle, pickupInvalidDescription, pickupInvalidEnterDestination);
    }
    // id holds the last id tried. For example, when only pickupInvalidTitle is absent, twelve
    // lookups succeed and the message names a resource ending in id/pickupInvalidTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
