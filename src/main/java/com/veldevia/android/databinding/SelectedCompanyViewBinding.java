/*
 * Typed holder for a RelativeLayout root: getRoot returns the public rootLayout field, which is
 * null until a caller assigns it.
 */
package com.veldevia.android.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class SelectedCompanyViewBinding implements ViewBinding {

    @NonNull
    public RelativeLayout rootLayout;

    @Override
    @NonNull
    public RelativeLayout getRoot() {

        return rootLayout;
    }
}
