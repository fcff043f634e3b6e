/*
 * Binds the views of the pickup_address_drawer_layout layout to typed fields, including a nested
 * binding for the confirm-address section. inflate inflates the layout without attaching it,
 * optionally adds it to parent, and then calls bind. bind finds each required child by id and
 * wraps the confirm-address view in its own binding before the other lookups. On the first absent
 * id it stops and throws a NullPointerException naming that id. The LinearLayout root is stored
 * twice, as rootView and as rootContainer, and the constructor only stores what bind found.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;
import com.veldevia.android.redesign.ui.orderflow.drawer.views.searchonmap.ToggleableDoubleTextView;
import com.veldevia.android.redesign.ui.orderflow.drawer.views.searchonmap.ToggleableTextView;

/**
 * Every field is final and is set once in the constructor.
 */
public final class PickupAddressDrawerLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Holds a ConfirmAddressDrawerLayoutBinding that bind builds from the view with id
   * confirmAddressDrawerLayout, not that view itself; that section's views are reached through
   * this binding.
   */
  @NonNull
  public final ConfirmAddressDrawerLayoutBinding confirmAddressDrawerLayout;

  @NonNull
  public final ImageView editAddressImageView;

  @NonNull
  public final ConstraintLayout firstSuggestion;

  @NonNull
  public final ToggleableDoubleTextView firstSuggestionAnimatableRows;

  @NonNull
  public final FrameLayout firstSuggestionSearching;

  @NonNull
  public final TextView firstSuggestionSearchingText;

  @NonNull
  public final ConstraintLayout pickupSuggestionsWrapper;

  /**
   * bind casts the root into this field rather than searching for it, so it is always the same
   * instance as rootView.
   */
  @NonNull
  public final LinearLayout rootContainer;

  @NonNull
  public final ConstraintLayout secondSuggestion;

  @NonNull
  public final ToggleableTextView secondSuggestionFirstRow;

  @NonNull
  public final FrameLayout secondSuggestionSearching;

  @NonNull
  public final TextView secondSuggestionSearchingText;

  @NonNull
  public final ToggleableTextView secondSuggestionSecondRow;

  @NonNull
  public final TextView textTitle;

  /**
   * Stores each argument as given, so the non-null guarantee of the fields comes from bind. Adding
   * a view means adding a field, a parameter here and a lookup in bind.
   */
  public PickupAddressDrawerLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ConfirmAddressDrawerLayoutBinding confirmAddressDrawerLayout,
      @NonNull ImageView editAddressImageView, @NonNull ConstraintLayout firstSuggestion,
      @NonNull ToggleableDoubleTextView firstSuggestionAnimatableRows,
      @NonNull FrameLayout firstSuggestionSearching, @NonNull TextView firstSuggestionSearchingText,
      @NonNull ConstraintLayout pickupSuggestionsWrapper, @NonNull LinearLayout rootContainer,
      @NonNull ConstraintLayout secondSuggestion,
      @NonNull ToggleableTextView secondSuggestionFirstRow,
      @NonNull FrameLayout secondSuggestionSearching,
      @NonNull TextView secondSuggestionSearchingText,
      @NonNull ToggleableTextView secondSuggestionSecondRow, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.confirmAddressDrawerLayout = confirmAddressDrawerLayout;
    this.editAddressImageView = editAddressImageView;
    this.firstSuggestion = firstSuggestion;
    this.firstSuggestionAnimatableRows = firstSuggestionAnimatableRows;
    this.firstSuggestionSearching = firstSuggestionSearching;
    this.firstSuggestionSearchingText = firstSuggestionSearchingText;
    this.pickupSuggestionsWrapper = pickupSuggestionsWrapper;
    this.rootContainer = rootContainer;
    this.secondSuggestion = secondSuggestion;
    this.secondSuggestionFirstRow = secondSuggestionFirstRow;
    this.secondSuggestionSearching = secondSuggestionSearching;
    this.secondSuggestionSearchingText = secondSuggestionSearchingText;
    this.secondSuggestionSecondRow = secondSuggestionSecondRow;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout root that bind received.
    return rootView;
  }

  /**
   * Only this three-argument overload exists here, so a caller with no parent passes null and
   * false.
   */
  @NonNull
  public static PickupAddressDrawerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that the layout's own root comes back rather than parent; a
    // non-null parent still supplies layout params for that root.
    View root = inflater.inflate(R.layout.pickup_address_drawer_layout, parent, false);
    // With attachToParent true, parent must be non-null or addView throws NullPointerException.
    // The root stays attached even if bind then fails.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PickupAddressDrawerLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by resource name.
    int id;
    // A failed lookup breaks to the throw after this block; only a complete set of views reaches
    // the return inside it.
    missingId: {
      id = R.id.confirmAddressDrawerLayout;
      // The section is fetched as a plain View because its binding is built from that view rather
      // than looked up by type.
      View confirmAddressDrawerLayout = ViewBindings.findChildViewById(rootView, id);
      if (confirmAddressDrawerLayout == null) {
        break missingId;
      }
      // The nested binding is created here, before the remaining lookups, so its bind has already
      // run by the time a later view of this layout might turn out to be missing.
      ConfirmAddressDrawerLayoutBinding binding_confirmAddressDrawerLayout = ConfirmAddressDrawerLayoutBinding.bind(confirmAddressDrawerLayout);

      id = R.id.edit_address_image_view;
      ImageView editAddressImageView = ViewBindings.findChildViewById(rootView, id);
      if (editAddressImageView == null) {
        break missingId;
      }

      id = R.id.first_suggestion;
      ConstraintLayout firstSuggestion = ViewBindings.findChildViewById(rootView, id);
      if (firstSuggestion == null) {
        break missingId;
      }

      id = R.id.first_suggestion_animatable_rows;
      ToggleableDoubleTextView firstSuggestionAnimatableRows = ViewBindings.findChildViewById(rootView, id);
      if (firstSuggestionAnimatableRows == null) {
        break missingId;
      }

      id = R.id.first_suggestion_searching;
      FrameLayout firstSuggestionSearching = ViewBindings.findChildViewById(rootView, id);
      if (firstSuggestionSearching == null) {
        break missingId;
      }

      id = R.id.first_suggestion_searching_text;
      TextView firstSuggestionSearchingText = ViewBindings.findChildViewById(rootView, id);
      if (firstSuggestionSearchingText == null) {
        break missingId;
      }

      id = R.id.pickup_suggestions_wrapper;
      ConstraintLayout pickupSuggestionsWrapper = ViewBindings.findChildViewById(rootView, id);
      if (pickupSuggestionsWrapper == null) {
        break missingId;
      }

      // findChildViewById searches only descendants, so the root is cast directly; this throws
      // ClassCastException if the layout's root is not a LinearLayout.
      LinearLayout rootContainer = (LinearLayout) rootView;

      id = R.id.second_suggestion;
      ConstraintLayout secondSuggestion = ViewBindings.findChildViewById(rootView, id);
      if (secondSuggestion == null) {
        break missingId;
      }

      id = R.id.second_suggestion_first_row;
      ToggleableTextView secondSuggestionFirstRow = ViewBindings.findChildViewById(rootView, id);
      if (secondSuggestionFirstRow == null) {
        break missingId;
      }

      id = R.id.second_suggestion_searching;
      FrameLayout secondSuggestionSearching = ViewBindings.findChildViewById(rootView, id);
      if (secondSuggestionSearching == null) {
        break missingId;
      }

      id = R.id.second_suggestion_searching_text;
      TextView secondSuggestionSearchingText = ViewBindings.findChildViewById(rootView, id);
      if (secondSuggestionSearchingText == null) {
        break missingId;
      }

      id = R.id.second_suggestion_second_row;
      ToggleableTextView secondSuggestionSecondRow = ViewBindings.findChildViewById(rootView, id);
      if (secondSuggestionSecondRow == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // rootView and rootContainer receive the same cast root object.
      return new PickupAddressDrawerLayoutBinding((LinearLayout) rootView,
          binding_confirmAddressDrawerLayout, editAddressImageView, firstSuggestion,
          firstSuggestionAnimatableRows, firstSuggestionSearching, firstSuggestionSearchingText,
          pickupSuggestionsWrapper, rootContainer, secondSuggestion, secondSuggestionFirstRow,
          secondSuggestionSearching, secondSuggestionSearchingText, secondSuggestionSecondRow,
          textTitle);
    }
    // id holds the first failed lookup. For example, if second_suggestion_searching is absent,
    // every earlier lookup has succeeded, id stays R.id.second_suggestion_searching, and the
    // message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    // Later lookups are skipped, so only the first missing id is reported even when several views
    // are absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
