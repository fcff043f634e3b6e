package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;

/**
 * Binding helper for {@code R.layout.future_indicator_view}.
 *
 * <p><b>Thread:</b> main-thread use (typical ViewBinding usage).</p>
 */
public final class FutureIndicatorViewBinding implements ViewBinding {

    /**
     * Same instance as rootView; bind passes one LinearLayout for both.
     */
    @NonNull
    public final LinearLayout root;

    /** Future indicator text. */
    @NonNull
    public final TextView futureIndicator;

    /** Root layout of the inflated XML; same instance as {@link #root}. */
    @NonNull
    public final LinearLayout rootView;

    public FutureIndicatorViewBinding(
            @NonNull LinearLayout rootViewIn,
            @NonNull TextView futureIndicatorIn,
            @NonNull LinearLayout rootIn) {
        rootView = rootViewIn;
        root = rootIn;
        futureIndicator = futureIndicatorIn;
    }

    /**
     * Returns the root view of {@code future_indicator_view}.
     *
     * <p><b>Thread:</b> main thread.</p>
     *
     * @return The root {@link LinearLayout}.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates {@code future_indicator_view} into a new View and returns its binding.
     *
     * <p><b>Thread:</b> main thread (inflate/bind creates Views).</p>
     *
     * @param inflater LayoutInflater used to inflate the XML.
     * @param container Optional container used when {@code attachToParent} is true.
     * @param attachToParent If true, the inflated root is added to {@code container}.
     * @return A new {@link FutureIndicatorViewBinding} instance.
     */
    @NonNull
    public static FutureIndicatorViewBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            boolean attachToParent) {
        // Inflated detached so the returned view is the layout root, not container; container only
        // supplies layout params.
        View view = inflater.inflate(R.layout.future_indicator_view, container, false);
        if (attachToParent) {
            // Runs only when attachToParent is true; container must then be non-null.
            container.addView(view);
        }
        return bind(view);
    }

    /**
     * Binds an already-inflated root View to the binding object.
     *
     * <p><b>Thread:</b> main thread (findViewById operates on the View hierarchy).</p>
     *
     * @param rootView The already-inflated root View created from {@code future_indicator_view}.
     * @return A {@link FutureIndicatorViewBinding} that holds references to its child views.
     */
    @NonNull
    public static FutureIndicatorViewBinding bind(@NonNull View rootView) {
        int id;

        // Look up required child view.
        id = R.id.future_indicator;
        TextView futureIndicator = ViewBindings.findChildViewById(rootView, id);

        // A missing id fails fast with the resource name instead of leaving a null field behind.
        if (futureIndicator == null) {
            // Error path: the id is not found in the root hierarchy.
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // Root is expected to be a LinearLayout in the XML.
        LinearLayout rootLayout = (LinearLayout) rootView;

        // The cast above throws ClassCastException when rootView is not a LinearLayout. rootLayout
        // is passed twice, so root and rootView are one view.
        return new FutureIndicatorViewBinding(rootLayout, futureIndicator, rootLayout);
    }
}
