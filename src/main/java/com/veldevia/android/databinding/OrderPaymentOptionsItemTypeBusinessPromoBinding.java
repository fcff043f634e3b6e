/*
 * Typed holder for a ConstraintLayout root: getRoot returns the public rootLayout field as
 * assigned by a caller, and null before any assignment.
 */
package com.veldevia.android.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class OrderPaymentOptionsItemTypeBusinessPromoBinding implements ViewBinding {

    @NonNull
    public ConstraintLayout rootLayout;

    @Override
    @NonNull
    public ConstraintLayout getRoot() {

        return rootLayout;
    }
}
