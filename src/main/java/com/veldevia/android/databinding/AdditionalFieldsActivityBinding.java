/*
 * Binds the additional-fields screen: `inflate` builds R.layout.additional_fields_activity without
 * attaching it, adds it to the parent when asked, and then hands it to `bind`. `bind` looks up six
 * required children by id and throws a NullPointerException naming the first one it cannot find.
 * The root LinearLayout is stored both as `rootView` and as `contentLayout`. Four of the children
 * are also stored under a second field name that points to the same object. The title, action
 * button and back button are looked up last and may stay null.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.veldevia.android.R;

public final class AdditionalFieldsActivityBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ShimmerFrameLayout shimmerLayout;

  @NonNull
  public final TextView charCounterText;
  /** The same view as {@link #charCounterText}, under the name other screens use. */
  public final TextView internalAdditionalFieldCharCounter;

  @NonNull
  public final TextView subtitleText;
  /** The same view as {@link #subtitleText}, under the name other screens use. */
  public final TextView internalAdditionalFieldSubtitle;

  @NonNull
  public final RecyclerView fieldsList;
  /** The same view as {@link #fieldsList}, under the name other screens use. */
  public final RecyclerView resultsRecyclerView;

  @NonNull
  public final ImageView clearButton;
  /** The same view as {@link #clearButton}, under the name other screens use. */
  public final ImageView searchClearButton;

  @NonNull
  public final EditText searchEditText;

  /** The title, save button and back button the order-flow version of this screen uses. */
  public TextView internalAdditionalFieldTitle;
  /**
   * These fields are not final and the constructor leaves them null; only `bind` fills them, after
   * the instance exists, and they keep null wherever the layout lacks the matching id.
   */
  public TextView actionButton;
  public ImageView backButton;

  /**
   * Each alias field gets the same object as its partner (for example,
   * `internalAdditionalFieldCharCounter` is `charCounterText`), so a change made through either
   * name shows on the same view.
   */
  public AdditionalFieldsActivityBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contentLayout, @NonNull ShimmerFrameLayout shimmerLayout,
      @NonNull TextView charCounterText, @NonNull TextView subtitleText,
      @NonNull RecyclerView fieldsList, @NonNull ImageView clearButton,
      @NonNull EditText searchEditText) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.shimmerLayout = shimmerLayout;
    this.charCounterText = charCounterText;
    this.internalAdditionalFieldCharCounter = charCounterText;
    this.subtitleText = subtitleText;
    this.internalAdditionalFieldSubtitle = subtitleText;
    this.fieldsList = fieldsList;
    this.resultsRecyclerView = fieldsList;
    this.clearButton = clearButton;
    this.searchClearButton = clearButton;
    this.searchEditText = searchEditText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdditionalFieldsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets the parent supply layout params without attaching;
    // when `attachToParent` is true, `parent` must be non-null because `addView` is called on it.
    View root = inflater.inflate(R.layout.additional_fields_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdditionalFieldsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and false, so the returned root is detached and has no parent-generated
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdditionalFieldsActivityBinding bind(@NonNull View rootView) {
    // The cast requires the layout root to be a LinearLayout; any other root throws
    // ClassCastException before any child id is checked.
    LinearLayout __contentLayout = (LinearLayout) rootView;
    // `id` always holds the id currently being tried, so a break out of the labeled block reports
    // that view. Lookups run in the order below, so only the first missing view is named.
    int id;
    missingId: {
      id = R.id.additional_shimmer_layout;
      ShimmerFrameLayout shimmerLayout = ViewBindings.findChildViewById(rootView, id);
      if (shimmerLayout == null) {
        break missingId;
      }

      id = R.id.internal_additional_field_char_counter;
      TextView charCounterText = ViewBindings.findChildViewById(rootView, id);
      if (charCounterText == null) {
        break missingId;
      }

      id = R.id.internal_additional_field_subtitle;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.internal_additional_fields_list;
      RecyclerView fieldsList = ViewBindings.findChildViewById(rootView, id);
      if (fieldsList == null) {
        break missingId;
      }

      id = R.id.search_clear_button;
      ImageView clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.search_edit_text;
      EditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      // The cast root is passed twice, so `rootView` and `contentLayout` are the same
      // LinearLayout.
      AdditionalFieldsActivityBinding binding = new AdditionalFieldsActivityBinding(__contentLayout, __contentLayout,
          shimmerLayout, charCounterText, subtitleText, fieldsList, clearButton, searchEditText);
      // These three lookups are optional: a null result is stored as it is and raises nothing, so
      // callers must null-check these fields.
      binding.internalAdditionalFieldTitle = ViewBindings.findChildViewById(rootView, R.id.internal_additional_field_title);
      binding.actionButton = ViewBindings.findChildViewById(rootView, R.id.action_button);
      binding.backButton = ViewBindings.findChildViewById(rootView, R.id.back_button);
      return binding;
    }
    // `getResourceName` turns the numeric id into its full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
