package com.veldevia.android.legacy.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.veldevia.android.R;
import com.veldevia.android.legacy.utils.SafeProgressDialog;

import unnamed.Logger;

public class BaseFragment extends Fragment {

    public SafeProgressDialog progressDialog;

    public boolean pendingProgress;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the fragment and clears any pending
        // show.
        dismissProgress();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // This replays a show that was requested while the fragment was not visible. Only
        // dismissProgress clears the flag, so every later onStart shows the dialog again until it
        // is dismissed.
        if (pendingProgress) {
            showProgress("baseFragment - onStart");
        }
    }

    /** Tells that this fragment created the named loader (logged; a subclass may react to it). */
    public void onLoaderCreated(String loaderName) {
        Logger.log("loader created: " + loaderName);
    }

    public void showProgress(String logMsg) {
        if (isVisible()) {
            String msg = getString(R.string.WaitText);
            showProgressDialog(logMsg, msg);
        } else
            pendingProgress = true;
    }

    public void showProgressDialog(String logMsg, String msg) {
        // The dialog is created once. Only the first caller's logMsg is passed to it.
        if (progressDialog == null) {
            progressDialog = new SafeProgressDialog(logMsg, new SafeProgressDialog.LogListener() {
                @Override
                public void onLog(String msg) {
                    onProgressTimeout(msg);
                }
            });
        }
        // An open dialog only gets its message updated, so it is never shown twice.
        if (progressDialog.isShowing()) {
            progressDialog.updateMessage(msg);
        } else {
            progressDialog.show(getActivity(), "", msg, false, false);
        }
    }

    public void onProgressTimeout(String msg) {
        Logger.logThrowable(new Throwable("Mask progress dialog is showing for long time !\n" + msg));
    }

    /** The app's use case executor (the one GettApplication registers in its service registry). */
    public unnamed.UseCaseExecutor getUseCaseExecutor() {
        return com.veldevia.android.legacy.GettApplication.getInstance().getServiceRegistry()
                .getService(unnamed.UseCaseExecutor.class);
    }

    /** A new handle for one use case request of this fragment. */
    public unnamed.RequestHandle createRequestHandle() {
        return new unnamed.RequestHandle();
    }

    /** The same as {@link #dismissProgress()}, under the name the legacy screens call. */
    public void hideProgress() {
        dismissProgress();
    }

    /**
     * Whether the host activity's layout holds the main container (R.id.main_container), that
     * pages opened over this fragment are added to; otherwise they go into this fragment's view.
     */
    public boolean isMainContainerLayout() {
        return getActivity() != null && getActivity().findViewById(R.id.main_container) != null;
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // The flag is cleared even when no dialog was ever created, which cancels a deferred show.
        pendingProgress = false;
    }

    /**
     * Hides the soft keyboard from the window of the given view; a null view does nothing.
     */
    public void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Focuses the given view and shows the soft keyboard for it; a null view does nothing.
     */
    public void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** The activity this fragment is added to; null while it is not added. */
    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    /** The activity this fragment is added to (its screens cast it to the host they need); null while it is not added. */
    public FragmentActivity getBaseActivity() {
        return getActivity();
    }
}
