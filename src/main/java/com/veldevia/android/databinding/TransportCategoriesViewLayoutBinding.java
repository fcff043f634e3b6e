package com.veldevia.android.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Binding class for Motion Layout
 */
public final class TransportCategoriesViewLayoutBinding implements ViewBinding {

    @NonNull
    public MotionLayout root;

    /**
     * Returns the MotionLayout currently held in the public, non-final root field.
     */
    @Override
    @NonNull
    public MotionLayout getRoot() {
        return root;
    }

}
