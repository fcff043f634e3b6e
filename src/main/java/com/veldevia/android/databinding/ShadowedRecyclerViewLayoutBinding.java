/*
 * Exposes a ConstraintLayout through the ViewBinding interface; getRoot returns whatever view the
 * public, mutable root field currently holds.
 */
package com.veldevia.android.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Binding class for Constraint Layout
 */
public final class ShadowedRecyclerViewLayoutBinding implements ViewBinding {

    @NonNull
    public ConstraintLayout root;

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

}
