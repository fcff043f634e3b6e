/*
 * Exposes a FrameLayout through ViewBinding, with getRoot returning the view currently held in the
 * public, reassignable root field.
 */
package com.veldevia.android.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding class for Frame Layout
 */
public final class TariffsBinding implements ViewBinding {

    @NonNull
    public FrameLayout root;

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

}
