package com.veldevia.android.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * ViewBinding wrapper for {@code gett_together_driver_info_panel_drawer_personalize_and_taxi_is_here.xml}.
 */
public final class GettTogetherDriverInfoPanelDrawerPersonalizeAndTaxiIsHereBinding implements ViewBinding {
    /**
     * Root view inflated from this layout (top-most node in the XML).
     */
  @NonNull
  public ConstraintLayout root;

  /**
   * Returns the root {@link ConstraintLayout} of this layout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // root is not final and no constructor sets it, so this returns whatever a caller last
    // assigned, null before any assignment.
    return root;
  }
}
