/*
 * Holds a RelativeLayout root and hands the public rootView field back from getRoot.
 */
package com.veldevia.android.databinding;

import androidx.annotation.NonNull;

public final class FreeWifiBinding implements androidx.viewbinding.ViewBinding {

    @NonNull
    public android.widget.RelativeLayout rootView;

    @Override
    @NonNull
    public android.widget.RelativeLayout getRoot() {
        return rootView;
    }
}
