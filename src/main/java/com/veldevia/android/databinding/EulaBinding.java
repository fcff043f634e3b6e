/*
 * Binds the eula layout to an accept button, a LoadingButton close button, their wrapper, a
 * subtitle, a progress bar and a web view. inflate creates the view tree and passes it to bind,
 * which checks the six children in a fixed order and throws on the first one not found. The
 * outermost RelativeLayout is stored as both rootLayout and containerLayout.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;
import com.veldevia.android.redesign.ui.customviews.LoadingButton;

public final class EulaBinding implements ViewBinding {

    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final RelativeLayout containerLayout;

    @NonNull
    public final Button acceptButton;

    @NonNull
    public final LoadingButton closeButton;
    /** The same view as {@link #closeButton}, under the name other screens use. */
    public final LoadingButton btnClose;

    @NonNull
    public final LinearLayout buttonWrapper;

    @NonNull
    public final TextView subtitleView;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final WebView webView;
    /** The same view as {@link #webView}, under the name other screens use. */
    public final WebView webview;

    public EulaBinding(@NonNull RelativeLayout rootLayout, @NonNull RelativeLayout containerLayout,
            @NonNull Button acceptButton, @NonNull LoadingButton closeButton,
            @NonNull LinearLayout buttonWrapper, @NonNull TextView subtitleView,
            @NonNull ProgressBar progressBar, @NonNull WebView webView) {
        this.rootLayout = rootLayout;
        this.containerLayout = containerLayout;
        this.acceptButton = acceptButton;
        this.closeButton = closeButton;
        this.btnClose = closeButton;
        this.buttonWrapper = buttonWrapper;
        this.subtitleView = subtitleView;
        this.progressBar = progressBar;
        this.webView = webView;
        this.webview = webView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static EulaBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes false to the inflater and attaches by hand, so bind gets the eula layout's own
        // root and not the parent; parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.eula, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EulaBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup below sets id before searching, and a null result breaks out of this labeled
        // block with that id still set. For example, if lbl_subtitle is absent, the buttons and
        // wrapper are found first, then the break leaves id as R.id.lbl_subtitle and progressBar
        // and webview are never searched.
        missingId: {
            RelativeLayout containerLayout = (RelativeLayout) rootView;

            id = R.id.btn_accept;
            Button acceptButton = ViewBindings.findChildViewById(rootView, id);
            if (acceptButton == null) {
                break missingId;
            }

            id = R.id.btn_close;
            // The generic lookup infers LoadingButton from the assignment, so a view with this id
            // of another type fails with ClassCastException rather than the missing-view error.
            LoadingButton closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.button_wrapper;
            LinearLayout buttonWrapper = ViewBindings.findChildViewById(rootView, id);
            if (buttonWrapper == null) {
                break missingId;
            }

            id = R.id.lbl_subtitle;
            TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
            if (subtitleView == null) {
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

            return new EulaBinding((RelativeLayout) rootView, containerLayout, acceptButton,
                    closeButton, buttonWrapper, subtitleView, progressBar, webView);
        }
        // Resolves the id kept from the failed lookup into its resource name so the exception
        // names the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
