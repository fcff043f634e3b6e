package com.veldevia.android.fragments;

import android.app.ProgressDialog;

import androidx.fragment.app.DialogFragment;

import com.veldevia.android.R;

/**
 * Base of the old generation's dialog fragments: a DialogFragment that can cover the screen with a
 * wait dialog while it loads (mask / unmask). A mask asked for while the dialog is not visible is
 * shown once it starts.
 */
public class BaseDialogFragment extends DialogFragment {

    private ProgressDialog maskDialog;
    private boolean maskPending;

    public void mask() {
        if (isVisible()) {
            showMask();
        } else {
            maskPending = true;
        }
    }

    private void showMask() {
        if (maskDialog == null && getActivity() != null) {
            maskDialog = ProgressDialog.show(getActivity(), "", getString(R.string.WaitText), false, false);
        }
    }

    public void unmask() {
        maskPending = false;
        if (maskDialog != null) {
            try {
                maskDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // The window is already gone.
            }
            maskDialog = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (maskPending) {
            maskPending = false;
            showMask();
        }
    }

    @Override
    public void onDestroyView() {
        unmask();
        super.onDestroyView();
    }
}
