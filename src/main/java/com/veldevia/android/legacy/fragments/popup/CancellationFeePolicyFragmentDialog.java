/*
 * Shows the general popup layout for the future-booking cancellation fee and links its comment
 * label to the cancellation policy page. The activity constructor points both the policy and
 * comment listeners at openPolicyWebView. onActivityCreated then runs setupViews, which tracks
 * that the popup appeared and either wires the comment label to that listener or hides it when no
 * policy URL is configured.
 */
package com.veldevia.android.legacy.fragments.popup;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.veldevia.android.R;
import com.veldevia.android.legacy.model.CancellationFee;
import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.redesign.ui.base.BaseActivity;
import com.veldevia.android.redesign.ui.webview.SimpleWebViewActivity;

import unnamed.AnalyticsEventTracker;

@SuppressLint("ValidFragment")
public class CancellationFeePolicyFragmentDialog extends GeneralFragmentDialog {
    public CancellationFeePolicyFragmentDialog() {
        super();
    }

    public CancellationFeePolicyFragmentDialog(BaseActivity<?> activity) {
        super(activity);
        // Only this constructor assigns the two listeners.
        policyClickListener = commentClickListener = (View view) -> openPolicyWebView(view);
    }

    /**
     * The cancellation policy page of the user's cancellation fee settings, or null without them.
     */
    private static String getCancellationPolicyUrl() {
        CancellationFee cancellationFee = Settings.getUserSettings().getCancellationFee();
        return cancellationFee != null ? cancellationFee.getPolicyUrl() : null;
    }

    private void setupViews() {
        AnalyticsEventTracker.getInstance().trackFutureBookingFeePopup();
        // A null or empty URL hides the comment label, so it is clickable only when there is a
        // page to open.
        if (!TextUtils.isEmpty(getCancellationPolicyUrl())) {
            getView().findViewById(R.id.lbl_comment).setOnClickListener(commentClickListener);
        } else {
            getView().findViewById(R.id.lbl_comment).setVisibility(View.GONE);
        }
    }

    public View.OnClickListener commentClickListener;

    /**
     * Tracks the terms click, then opens the policy page with the stored activity or, without one,
     * with the attached activity; when detached, nothing opens.
     */
    public final void openPolicyWebView(View view) {
        AnalyticsEventTracker.getInstance().trackFutureBookingTermsClicked();
        if (activity != null) {
            SimpleWebViewActivity.Companion.openCancellationPolicy(activity, getCancellationPolicyUrl());
        } else {
            if (getActivity() != null) {
                SimpleWebViewActivity.Companion.openCancellationPolicy(getActivity(), getCancellationPolicyUrl());
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.general_popup_fragment_dialog, container, false);
        // prevent the background view to act as the dialog
        // registruje dotyk na viev, pre to ze dialog sa vykreslil na celu obrazovku
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return view;
    }
}
