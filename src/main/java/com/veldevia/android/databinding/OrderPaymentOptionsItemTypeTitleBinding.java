/*
 * Typed holder whose root is a single TextView: getRoot returns the public rootTextView field,
 * which is null until a caller assigns it.
 */
package com.veldevia.android.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class OrderPaymentOptionsItemTypeTitleBinding implements ViewBinding {

    @NonNull
    public TextView rootTextView;

    @Override
    @NonNull
    public TextView getRoot() {

        return rootTextView;
    }
}
