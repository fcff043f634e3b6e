/*
 * Drawer-sheet dialog base that adds two things to its parent: a way to reach the ServiceRegistry
 * through the hosting activity's GettApplication, and a nullable view binding slot that is
 * released when the view is torn down.
 */
package com.veldevia.android.legacy.fragments.popup;

import android.annotation.SuppressLint;

import androidx.viewbinding.ViewBinding;

import com.veldevia.android.legacy.GettApplication;
import com.veldevia.android.redesign.ui.base.BaseActivity;

import org.jetbrains.annotations.Nullable;

import unnamed.ServiceRegistry;

@SuppressLint("ValidFragment")
public class BaseFragmentDialog extends RedesignDialogFragmentDrawerSheetHandle {
    public BaseFragmentDialog() {
        super();
    }

    public BaseFragmentDialog(BaseActivity<?> activity) {
        super(activity);
    }

    public ServiceRegistry getAppComponent() {
        // Needs the activity field to be set and its application to be a GettApplication,
        // otherwise the cast throws.
        return ((GettApplication) activity.getApplication()).getServiceRegistry();
    }

    public @Nullable
    ViewBinding binding;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after the parent's teardown so the binding no longer holds the destroyed view
        // hierarchy.
        binding = null;
    }
}
