/*
 * Holds a LinearLayout root and returns the public rootView field unchanged from getRoot, as
 * ViewBinding requires.
 */
package com.veldevia.android.databinding;

import androidx.annotation.NonNull;

public final class FixedPriceSurgePopupFragmentDialogABTestBinding implements androidx.viewbinding.ViewBinding {

    @NonNull
    public android.widget.LinearLayout rootView;

    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }
}
