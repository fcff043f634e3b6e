package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;

/**
 * Binding over a MotionLayout root holding two stacked text views. animatedMotionLayout is the same
 * MotionLayout as root.
 */
public final class ToggleableTextViewLayoutBinding implements ViewBinding {
  @NonNull
  public final MotionLayout root;

  @NonNull
  public final MotionLayout animatedMotionLayout;
  /** The same view as {@link #animatedMotionLayout}, under the name other screens use. */
  public final MotionLayout layout;

  @NonNull
  public final TextView text1;
  /** The same view as {@link #text1}, under the name other screens use. */
  public final TextView textView1;

  @NonNull
  public final TextView text2;
  /** The same view as {@link #text2}, under the name other screens use. */
  public final TextView textView2;

  public ToggleableTextViewLayoutBinding(@NonNull MotionLayout root,
      @NonNull MotionLayout animatedMotionLayout, @NonNull TextView text1,
      @NonNull TextView text2) {
    this.root = root;
    this.animatedMotionLayout = animatedMotionLayout;
    this.layout = animatedMotionLayout;
    this.text1 = text1;
    this.textView1 = text1;
    this.text2 = text2;
    this.textView2 = text2;
  }

  @Override
  @NonNull
  public MotionLayout getRoot() {
    return root;
  }

  @NonNull
  public static ToggleableTextViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.toggleable_text_view_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToggleableTextViewLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      MotionLayout animatedMotionLayout = (MotionLayout) rootView;

      id = R.id.text1;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = R.id.text2;
      TextView text2 = ViewBindings.findChildViewById(rootView, id);
      if (text2 == null) {
        break missingId;
      }

      return new ToggleableTextViewLayoutBinding(animatedMotionLayout, animatedMotionLayout,
          text1, text2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
