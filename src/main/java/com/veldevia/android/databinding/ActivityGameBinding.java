/*
 * Binds the inflated activity_game layout. inflate builds it, and bind resolves the back button,
 * the dim overlay, the starter block, the taxi image and two included sub-layouts, wrapping each
 * sub-layout in its own binding. Two fields are second names for the same views: screen for root,
 * and carView for taxi. After bind, root, screen and rootView all refer to the layout's root view.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;

public final class ActivityGameBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final View endGameDim;

  /**
   * A nested binding, not a view. bind builds it from the view found under game_top_view, and that
   * binding's own bind resolves the included layout's children.
   */
  @NonNull
  public final GameTopViewBinding gameTopView;

  /**
   * bind sets this from the cast root view, so it is the same object getRoot returns.
   */
  @NonNull
  public final ConstraintLayout root;
  /** The same view as {@link #root}, under the name other screens use. */
  public final ConstraintLayout screen;

  @NonNull
  public final StartGameToastLayoutBinding startGameToastLayout;

  @NonNull
  public final View starterBlock;

  @NonNull
  public final ImageView taxi;
  /** The same view as {@link #taxi}, under the name other screens use. */
  public final ImageView carView;

  public ActivityGameBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backButton,
      @NonNull View endGameDim, @NonNull GameTopViewBinding gameTopView,
      @NonNull ConstraintLayout root,
      @NonNull StartGameToastLayoutBinding startGameToastLayout, @NonNull View starterBlock,
      @NonNull ImageView taxi) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.endGameDim = endGameDim;
    this.gameTopView = gameTopView;
    this.root = root;
    this.screen = root;
    this.startGameToastLayout = startGameToastLayout;
    this.starterBlock = starterBlock;
    this.taxi = taxi;
    this.carView = taxi;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root layout parameters from parent;
    // attaching is done on the next line only when asked, and then parent must be non-null.
    View root = inflater.inflate(R.layout.activity_game, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGameBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.back_button;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.end_game_dim;
      View endGameDim = ViewBindings.findChildViewById(rootView, id);
      if (endGameDim == null) {
        break missingId;
      }

      id = R.id.game_top_view;
      View gameTopView = ViewBindings.findChildViewById(rootView, id);
      if (gameTopView == null) {
        break missingId;
      }
      // The found view is handed to the included layout's binding right away, before the remaining
      // lookups, so anything that binding raises surfaces ahead of a later missing id here.
      GameTopViewBinding binding_gameTopView = GameTopViewBinding.bind(gameTopView);

      // The root is cast rather than looked up, because findChildViewById searches only beneath
      // rootView and could never return the root itself.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.startGameToastLayout;
      View startGameToastLayout = ViewBindings.findChildViewById(rootView, id);
      if (startGameToastLayout == null) {
        break missingId;
      }
      // The second include is wrapped the same way, immediately after it is found.
      StartGameToastLayoutBinding binding_startGameToastLayout = StartGameToastLayoutBinding.bind(startGameToastLayout);

      id = R.id.starter_block;
      View starterBlock = ViewBindings.findChildViewById(rootView, id);
      if (starterBlock == null) {
        break missingId;
      }

      // The constructor stores this view twice, once as taxi and once as carView.
      id = R.id.taxi;
      ImageView taxi = ViewBindings.findChildViewById(rootView, id);
      if (taxi == null) {
        break missingId;
      }

      return new ActivityGameBinding((ConstraintLayout) rootView, backButton, endGameDim,
          binding_gameTopView, root, binding_startGameToastLayout, starterBlock, taxi);
    }
    // id still holds the failed lookup's id, which getResourceName turns into a readable name for
    // the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
