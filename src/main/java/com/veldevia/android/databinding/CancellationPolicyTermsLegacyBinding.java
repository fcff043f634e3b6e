/*
 * Binds the cancellation_policy_terms_legacy layout to typed fields. inflate builds the view tree
 * and hands it to bind, which looks up each required child by resource id and either returns a
 * fully populated binding or throws. The root view serves as both rootLayout and containerLayout,
 * so the layout's outermost element must be a RelativeLayout.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;

public final class CancellationPolicyTermsLegacyBinding implements ViewBinding {

    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final RelativeLayout containerLayout;

    @NonNull
    public final Button acceptButton;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final WebView webView;

    public CancellationPolicyTermsLegacyBinding(@NonNull RelativeLayout rootLayout,
            @NonNull RelativeLayout containerLayout, @NonNull Button acceptButton,
            @NonNull ProgressBar progressBar, @NonNull WebView webView) {
        this.rootLayout = rootLayout;
        this.containerLayout = containerLayout;
        this.acceptButton = acceptButton;
        this.progressBar = progressBar;
        this.webView = webView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static CancellationPolicyTermsLegacyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToParent false and adds the view afterwards, so bind always receives
        // the inflated root itself; parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.cancellation_policy_terms_legacy, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CancellationPolicyTermsLegacyBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so after a break it names the view that was not
        // found.
        int id;
        missingId: {
            // The root is cast rather than looked up, and a root of any other type fails here with
            // ClassCastException before any child is searched.
            RelativeLayout containerLayout = (RelativeLayout) rootView;

            id = R.id.btn_accept;
            Button acceptButton = ViewBindings.findChildViewById(rootView, id);
            if (acceptButton == null) {
                break missingId;
            }

            id = R.id.progressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.webview;
            WebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            return new CancellationPolicyTermsLegacyBinding((RelativeLayout) rootView,
                    containerLayout, acceptButton, progressBar, webView);
        }
        // Turns the numeric id into its full resource name, so a missing web view yields a message
        // ending in the form package:id/webview.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
