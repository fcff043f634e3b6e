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
 * Binding over a LinearLayout root with four required children. Only bind is offered, so the view
 * arrives already inflated.
 */
public final class WaitingTimeDrawerBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final ImageView waitingTimeInfoButton;
  /** The same view as {@link #waitingTimeInfoButton}, under the name other screens use. */
  public final ImageView infoButton;

  @NonNull
  public final TextView counterText;
  /** The same view as {@link #counterText}, under the name other screens use. */
  public final TextView timerText;

  @NonNull
  public final TextView mainLabel;
  /** The same view as {@link #mainLabel}, under the name other screens use. */
  public final TextView titleText;

  @NonNull
  public final TextView secondaryLabel;
  /** The same view as {@link #secondaryLabel}, under the name other screens use. */
  public final TextView subtitleText;

  public WaitingTimeDrawerBinding(@NonNull LinearLayout root,
      @NonNull ImageView waitingTimeInfoButton, @NonNull TextView counterText,
      @NonNull TextView mainLabel, @NonNull TextView secondaryLabel) {
    this.root = root;
    this.waitingTimeInfoButton = waitingTimeInfoButton;
    this.infoButton = waitingTimeInfoButton;
    this.counterText = counterText;
    this.timerText = counterText;
    this.mainLabel = mainLabel;
    this.titleText = mainLabel;
    this.secondaryLabel = secondaryLabel;
    this.subtitleText = secondaryLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static WaitingTimeDrawerBinding bind(@NonNull View rootView) {
    // Looks up every required child view; breaks out with the id of the first one missing.
    int id;
    // Lookups run in declaration order, so with several ids missing the message names the first.
    // For example, btn_waiting_time_info is reported before txt_counter.
    missingId: {
      id = R.id.btn_waiting_time_info;
      ImageView btnWaitingTimeInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnWaitingTimeInfo == null) {
        break missingId;
      }

      id = R.id.txt_counter;
      TextView txtCounter = ViewBindings.findChildViewById(rootView, id);
      if (txtCounter == null) {
        break missingId;
      }

      id = R.id.txt_main_label;
      TextView txtMainLabel = ViewBindings.findChildViewById(rootView, id);
      if (txtMainLabel == null) {
        break missingId;
      }

      id = R.id.txt_secondary_label;
      TextView txtSecondaryLabel = ViewBindings.findChildViewById(rootView, id);
      if (txtSecondaryLabel == null) {
        break missingId;
      }

      // The root cast runs only after all four lookups succeed. A wrong root type therefore shows
      // up as ClassCastException, not as the missing-view error.
      return new WaitingTimeDrawerBinding((LinearLayout) rootView, btnWaitingTimeInfo, txtCounter,
          txtMainLabel, txtSecondaryLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
