package com.veldevia.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of a side drawer row: its root, icon, action and text. The fields are mutable and stay
 * null until assigned.
 */
public final class SideDrawerItemBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout root;

  public ImageView image;

  public View action;

  public TextView text;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }
}
