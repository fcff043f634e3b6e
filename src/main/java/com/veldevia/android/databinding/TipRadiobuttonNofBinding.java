/*
 * Exposes a RadioButton through ViewBinding, with getRoot returning the view currently held in the
 * public, reassignable root field.
 */
package com.veldevia.android.databinding;

import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding class for Radio Button
 */
public final class TipRadiobuttonNofBinding implements ViewBinding {

    @NonNull
    public RadioButton root;

    @Override
    @NonNull
    public RadioButton getRoot() {
        return root;
    }

}
