package com.veldevia.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;

/**
 * Binds the action bar (action_bar_layout.xml): a LinearLayout root holding the background view
 * (id background_view), the back button (id btn_back), the title (id txt_title) and the action
 * button (id action_button). All four are required.
 */
public final class ActionBarLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;
  /** The same view as {@link #rootView}, under the name other screens use. */
  public final LinearLayout actionBarContainer;

  @NonNull
  public final View backgroundView;

  @NonNull
  public final ImageView btnBack;
  /** The same view as {@link #btnBack}, under the name other screens use. */
  public final ImageView ivBack;

  @NonNull
  public final TextView txtTitle;

  @NonNull
  public final TextView actionButton;
  /** The same view as {@link #actionButton}, under the name other screens use (the cancel text). */
  @NonNull
  public final TextView tvCancel;

  /** The menu button (id action_button_menu; hidden until a screen shows it), where the layout has it. */
  public final ImageView actionButtonMenu;

  public ActionBarLayoutBinding(@NonNull LinearLayout rootView, @NonNull View backgroundView,
      @NonNull ImageView btnBack, @NonNull TextView txtTitle, @NonNull TextView actionButton) {
    this(rootView, backgroundView, btnBack, txtTitle, actionButton, null);
  }

  public ActionBarLayoutBinding(@NonNull LinearLayout rootView, @NonNull View backgroundView,
      @NonNull ImageView btnBack, @NonNull TextView txtTitle, @NonNull TextView actionButton,
      ImageView actionButtonMenu) {
    this.rootView = rootView;
    this.actionBarContainer = rootView;
    this.backgroundView = backgroundView;
    this.btnBack = btnBack;
    this.ivBack = btnBack;
    this.txtTitle = txtTitle;
    this.actionButton = actionButton;
    this.tvCancel = actionButton;
    this.actionButtonMenu = actionButtonMenu;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionBarLayoutBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.background_view;
      View backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      id = R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      id = R.id.action_button;
      TextView actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      ImageView actionButtonMenu = ViewBindings.findChildViewById(rootView, R.id.action_button_menu);

      return new ActionBarLayoutBinding((LinearLayout) rootView, backgroundView, btnBack, txtTitle, actionButton,
          actionButtonMenu);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
