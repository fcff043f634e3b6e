/*
 * Exposes a TableRow through ViewBinding, with getRoot returning the view currently held in the
 * public, reassignable root field.
 */
package com.veldevia.android.databinding;

import android.widget.TableRow;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding class for Table Row
 */
public final class TitleValueTablerowBinding implements ViewBinding {

    @NonNull
    public TableRow root;

    @Override
    @NonNull
    public TableRow getRoot() {
        return root;
    }

}
