/*
 * Exposes a LinearLayout through the ViewBinding interface; getRoot returns whatever view the
 * public, mutable root field currently holds.
 */
package com.veldevia.android.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding class for Linear Layout
 */
public final class SingleChoiceItemViewBinding implements ViewBinding {

    @NonNull
    public LinearLayout root;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

}
