package gett.drawer_sheet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;

/**
 * Binding of drawer_sheet_layout: the sheet's MotionLayout (the root, which animates the sheet
 * open and closed), the touch area above the sheet, the wrapper that takes the high-mode top
 * padding, and the parent that holds the sheet's content view.
 */
public final class DrawerSheetLayoutBinding implements ViewBinding {
  @NonNull
  private final MotionLayout rootView;

  @NonNull
  public final MotionLayout motionLayout;

  @NonNull
  public final View touchArea;

  @NonNull
  public final FrameLayout wrapper;

  @NonNull
  public final FrameLayout viewParent;

  private DrawerSheetLayoutBinding(@NonNull MotionLayout rootView, @NonNull MotionLayout motionLayout,
      @NonNull View touchArea, @NonNull FrameLayout wrapper, @NonNull FrameLayout viewParent) {
    this.rootView = rootView;
    this.motionLayout = motionLayout;
    this.touchArea = touchArea;
    this.wrapper = wrapper;
    this.viewParent = viewParent;
  }

  @Override
  @NonNull
  public MotionLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerSheetLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerSheetLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.drawer_sheet_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerSheetLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      MotionLayout motionLayout = (MotionLayout) rootView;

      id = R.id.touch_area;
      View touchArea = ViewBindings.findChildViewById(rootView, id);
      if (touchArea == null) {
        break missingId;
      }

      id = R.id.wrapper;
      FrameLayout wrapper = ViewBindings.findChildViewById(rootView, id);
      if (wrapper == null) {
        break missingId;
      }

      id = R.id.view_parent;
      FrameLayout viewParent = ViewBindings.findChildViewById(rootView, id);
      if (viewParent == null) {
        break missingId;
      }

      return new DrawerSheetLayoutBinding((MotionLayout) rootView, motionLayout, touchArea, wrapper,
          viewParent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
