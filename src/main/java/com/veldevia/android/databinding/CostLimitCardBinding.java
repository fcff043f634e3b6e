/*
 * Binds cost_limit_card, a LinearLayout card with a progress bar and four text views. inflate
 * creates the layout and passes its root to bind, which finds the five children by ID. bind builds
 * the binding when all are present and otherwise throws with the first missing view's name.
 * contentLayout is the root itself rather than a child.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;

public final class CostLimitCardBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final AppCompatTextView textExpiration;

  @NonNull
  public final AppCompatTextView textHeader;

  @NonNull
  public final AppCompatTextView textLeftOf;

  @NonNull
  public final AppCompatTextView textRemainingBudget;

  public CostLimitCardBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout contentLayout,
      @NonNull ProgressBar progressBar, @NonNull AppCompatTextView textExpiration,
      @NonNull AppCompatTextView textHeader, @NonNull AppCompatTextView textLeftOf,
      @NonNull AppCompatTextView textRemainingBudget) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.progressBar = progressBar;
    this.textExpiration = textExpiration;
    this.textHeader = textHeader;
    this.textLeftOf = textLeftOf;
    this.textRemainingBudget = textRemainingBudget;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CostLimitCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false the inflated card is returned and passed to bind. When attachToParent is
    // true it is added by hand, so parent must not be null.
    View root = inflater.inflate(R.layout.cost_limit_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CostLimitCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast comes first, before any id is set, so a root that is not a LinearLayout throws
      // ClassCastException before any lookup runs.
      LinearLayout contentLayout = (LinearLayout) rootView;

      // The progress bar is found under the ID progress. Lookups then go expiration, header,
      // left-of and remaining budget, and the first null stops the rest.
      id = R.id.progress;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.text_expiration;
      AppCompatTextView textExpiration = ViewBindings.findChildViewById(rootView, id);
      if (textExpiration == null) {
        break missingId;
      }

      id = R.id.text_header;
      AppCompatTextView textHeader = ViewBindings.findChildViewById(rootView, id);
      if (textHeader == null) {
        break missingId;
      }

      id = R.id.text_left_of;
      AppCompatTextView textLeftOf = ViewBindings.findChildViewById(rootView, id);
      if (textLeftOf == null) {
        break missingId;
      }

      id = R.id.text_remaining_budget;
      AppCompatTextView textRemainingBudget = ViewBindings.findChildViewById(rootView, id);
      if (textRemainingBudget == null) {
        break missingId;
      }

      // rootView and contentLayout are passed the same object.
      return new CostLimitCardBinding((LinearLayout) rootView, contentLayout, progressBar,
          textExpiration, textHeader, textLeftOf, textRemainingBudget);
    }
    // Only reachable by a break, so id names the failed lookup. For example, a card that has
    // text_expiration but lacks text_header is reported as text_header.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
