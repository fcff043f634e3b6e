/*
 * Wraps the root of gett_text_field as a ViewBinding with no child references, so bind performs no
 * lookups and callers reach the field only through rootView or getRoot.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.veldevia.android.R;

/**
 * Binding of the gett_text_field layout, the text field drawn by the view system; its callers read
 * only the root.
 */
public final class GettTextFieldBinding implements ViewBinding {
    @NonNull
    public final View rootView;

    public GettTextFieldBinding(@NonNull View rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static GettTextFieldBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached so the returned view is the field's own root, not the parent.
        View root = inflater.inflate(R.layout.gett_text_field, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GettTextFieldBinding bind(@NonNull View rootView) {
        // The NonNull annotation does not stop a Java caller from passing null. This check fails
        // at once with the parameter's name as message, before any binding is built around null.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new GettTextFieldBinding(rootView);
    }
}
