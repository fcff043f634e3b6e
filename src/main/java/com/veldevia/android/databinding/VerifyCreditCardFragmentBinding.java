package com.veldevia.android.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding class for Relative Layout
 */
public final class VerifyCreditCardFragmentBinding implements ViewBinding {

    @NonNull
    public RelativeLayout root;

    /**
     * Returns the RelativeLayout in root; the field is public and can be replaced.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

}
