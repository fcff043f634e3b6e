package com.veldevia.android.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding class for Frame Layout
 */
public final class TransperentMarkerBinding implements ViewBinding {

    @NonNull
    public FrameLayout root;

    /**
     * Returns the FrameLayout currently stored in the public, mutable root field.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

}
