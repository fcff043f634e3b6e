/*
 * Typed holder for a FrameLayout root: getRoot returns the public rootLayout field, which is null
 * until a caller assigns it.
 */
package com.veldevia.android.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class AddCreditCardActivityBinding implements ViewBinding {

    @NonNull
    public FrameLayout rootLayout;

    @Override
    @NonNull
    public FrameLayout getRoot() {

        return rootLayout;
    }
}
