/*
 * Typed holder for a LinearLayout root: getRoot returns the public rootLayout field, which stays
 * null until some caller assigns it.
 */
package com.veldevia.android.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class GeneralWithImagePopupFragmentDialogBinding implements ViewBinding {

    @NonNull
    public LinearLayout rootLayout;

    @Override
    @NonNull
    public LinearLayout getRoot() {

        return rootLayout;
    }
}
