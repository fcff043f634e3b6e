package com.veldevia.android.legacy.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import unnamed.ActivityNavigator;

/**
 * A fragment shown over other views: its root view takes the touches, so a tap on an empty part of
 * it does not reach the views below.
 */
public class NoneClickableFragment extends BaseFragment {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setClickable(true);
    }

    /** Closes this fragment: the host pops its back stack. */
    public void closeFragment() {
        ActivityNavigator.popBackStack(getActivity());
    }

    /** Whether the fragment's root wraps its content (the root is not the content view itself). */
    public boolean isWrapped() {
        return !(getView() instanceof android.widget.ViewFlipper);
    }

    /** Stops the host screen from taking touches until {@link #unblockClicks()}; reason goes to the log. */
    public void blockClicks(String reason) {
        unnamed.Logger.debug("NoneClickableFragment", "block clicks: " + reason);
        if (getActivity() != null) {
            getActivity().getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    public void unblockClicks() {
        if (getActivity() != null) {
            getActivity().getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    /** A tablet layout: the smallest screen width is 600 dp or more. */
    public boolean isTabletLayout() {
        return getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
