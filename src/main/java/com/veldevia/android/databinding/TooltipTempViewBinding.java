package com.veldevia.android.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding class for Text View
 */
public final class TooltipTempViewBinding implements ViewBinding {

    @NonNull
    public TextView root;

    /**
     * The root is a single TextView, so the layout has no child views.
     */
    @Override
    @NonNull
    public TextView getRoot() {
        return root;
    }

}
