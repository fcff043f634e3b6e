package com.veldevia.android.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * ViewBinding wrapper for {@code gett_together_driver_info_panel_drawer_personalize.xml}.
 *
 * This class exists purely to hold a reference to the root view.
 */
public final class GettTogetherDriverInfoPanelDrawerPersonalizeBinding implements ViewBinding {
    /**
     * The root view inflated from {@code gett_together_driver_info_panel_drawer_personalize.xml}.
     */
  @NonNull
  public ConstraintLayout root;

  /**
   * Returns the root {@link ConstraintLayout} of this layout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the field as currently set; root is mutable and starts null, since this class has no
    // constructor or bind method.
    return root;
  }
}
