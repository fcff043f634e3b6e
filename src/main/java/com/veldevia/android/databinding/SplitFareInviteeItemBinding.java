/*
 * Exposes a RelativeLayout through the ViewBinding interface; getRoot returns whatever view the
 * public, mutable root field currently holds.
 */
package com.veldevia.android.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding class for Relative Layout
 */
public final class SplitFareInviteeItemBinding implements ViewBinding {

    @NonNull
    public RelativeLayout root;

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

}
