/*
 * Exposes a LinearLayout as a binding root: getRoot returns whatever object was last assigned to
 * the public rootView field.
 */
package com.veldevia.android.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ConnectionErrorPopupFragmentDialogBinding implements ViewBinding {

    @NonNull
    public LinearLayout rootView;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

}
