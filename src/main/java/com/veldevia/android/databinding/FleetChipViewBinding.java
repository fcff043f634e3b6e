package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;

/**
 * Binding for {@code R.layout.fleet_chip_view}: the chip's title (id chip_tv) and its logo or
 * "more" icon (id chip_iv) inside a ConstraintLayout root.
 */
public final class FleetChipViewBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @NonNull
  public final TextView chipTv;

  @NonNull
  public final ImageView chipIv;

  public FleetChipViewBinding(@NonNull ConstraintLayout rootView, @NonNull TextView chipTv,
      @NonNull ImageView chipIv) {
    this.rootView = rootView;
    this.chipTv = chipTv;
    this.chipIv = chipIv;
  }

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FleetChipViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View view = inflater.inflate(R.layout.fleet_chip_view, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static FleetChipViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.chip_tv;
      TextView chipTv = ViewBindings.findChildViewById(rootView, id);
      if (chipTv == null) {
        break missingId;
      }

      id = R.id.chip_iv;
      ImageView chipIv = ViewBindings.findChildViewById(rootView, id);
      if (chipIv == null) {
        break missingId;
      }

      return new FleetChipViewBinding((ConstraintLayout) rootView, chipTv, chipIv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
