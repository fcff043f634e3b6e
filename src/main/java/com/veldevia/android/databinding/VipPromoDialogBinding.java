/*
 * Exposes a LinearLayout through ViewBinding, with getRoot returning the view currently held in
 * the public, reassignable root field.
 */
package com.veldevia.android.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding class for Linear Layout
 */
public final class VipPromoDialogBinding implements ViewBinding {

    @NonNull
    public LinearLayout root;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

}
