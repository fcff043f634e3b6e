/*
 * Holds final typed references to a RelativeLayout, its ProgressBar and its TextView, taken from
 * the view_loading_button resource. inflate builds the view tree and passes it to bind, which
 * finds each child by ID and throws at the first one absent; root and layout are the same
 * RelativeLayout instance.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;

/**
 * Binding class for Relative Layout
 */
public final class ViewLoadingButtonBinding implements ViewBinding {

    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final RelativeLayout layout;

    @NonNull
    public final TextView textView;

    public ViewLoadingButtonBinding(@NonNull RelativeLayout root, @NonNull ProgressBar progressBar, @NonNull RelativeLayout layout, @NonNull TextView textView) {
        this.root = root;
        this.progressBar = progressBar;
        this.layout = layout;
        this.textView = textView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static ViewLoadingButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
	    // The parent supplies layout parameters while attachToRoot false keeps the inflated root
	    // as the result; parent must be non-null when attachToParent is true, since addView is
	    // called on it.
	    View root = inflater.inflate(R.layout.view_loading_button, parent, false);
        if(attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewLoadingButtonBinding bind(@NonNull View rootView) {
        // Holds the ID of the lookup in progress, so after a break it names the missing child; for
        // example, a missing text_view yields its resource name in the exception message.
        int id;
        missingId: {
                id = R.id.progress_bar;
            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }
            // The cast comes after the progress bar lookup, so a missing progress_bar is reported
            // before a wrong root type raises ClassCastException.
            RelativeLayout layout = (RelativeLayout) rootView;
                id = R.id.text_view;
            TextView textView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textView == null) {
                break missingId;
            }
            return new ViewLoadingButtonBinding((RelativeLayout) rootView, progressBar, layout, textView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
