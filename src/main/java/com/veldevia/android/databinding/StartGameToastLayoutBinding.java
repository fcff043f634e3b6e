/*
 * Binds a toast layout rooted in a CardView. bind finds the one required child, start_game_text,
 * and builds the binding with the root serving as both rootView and toastCard. There is no inflate
 * method, so callers supply an already inflated view.
 */
package com.veldevia.android.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;

public final class StartGameToastLayoutBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final TextView startGameText;

  @NonNull
  public final CardView toastCard;

  public StartGameToastLayoutBinding(@NonNull CardView rootView, @NonNull TextView startGameText,
      @NonNull CardView toastCard) {
    this.rootView = rootView;
    this.startGameText = startGameText;
    this.toastCard = toastCard;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static StartGameToastLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the missing child view.
    int id;
    // id is set before the lookup, so a miss leaves it pointing at R.id.start_game_text for the
    // error message below.
    missingId: {
      id = R.id.start_game_text;
      TextView startGameText = ViewBindings.findChildViewById(rootView, id);
      if (startGameText == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a CardView.
      return new StartGameToastLayoutBinding((CardView) rootView, startGameText, (CardView) rootView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
